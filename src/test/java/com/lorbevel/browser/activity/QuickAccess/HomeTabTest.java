/*
 * Tests the Home page of the browser's quick-access pager against a local ContentServer that
 * records each request's path and query. setUp resets the process state, starts the server and
 * seeds country, state and language. homeTab starts the browser, selects the Home page and waits
 * until a given headline is shown. The tests tap tiles, pick states or languages, page the list by
 * scrolling, pull to refresh or run the refresh task. They then assert on saved settings, Firebase
 * topic subscriptions, started intents and the queries the server received, such as batchId for
 * one news provider and page for the other.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.server.ContentServer;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.setConnected;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static com.lorbevel.browser.activity.QuickAccess.Screens.choices;
import static com.lorbevel.browser.activity.QuickAccess.Screens.pick;
import static com.lorbevel.browser.activity.QuickAccess.Screens.pull;
import static com.lorbevel.browser.activity.QuickAccess.Screens.settle;
import static com.lorbevel.browser.activity.QuickAccess.Screens.tab;
import static com.lorbevel.browser.activity.QuickAccess.Screens.tap;
import static com.lorbevel.browser.activity.QuickAccess.Screens.texts;
import static com.lorbevel.browser.server.ContentServer.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * app and settings are set in setUp; browser, home and list are set only in homeTab, so a test
     * must call homeTab before it reads them.
     */
    private Application app;
    private AppSettings settings;
    private BrowserMainActivity browser;
    private HomeFragment home;
    private RecyclerView list;

    @Before
    public void setUp() {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        ContentServer.start(app);
        settings = AppSettings.getInstance(app);
        // As the country and state screens leave them.
        settings.setChangeCountry("India");
        settings.setNewCityName("Karnataka");
        settings.setNewLanguageName("Kannada");
        // Reports the device online before any test starts the browser.
        setConnected(true);
    }

    private View homeTab(String news) {
        browser = startBrowser();
        // Index 1 of the pager holds Home, after Top Apps, in the tab order that HomeTabsTest
        // checks.
        home = tab(browser, 1, HomeFragment.class, "Daily News");
        list = home.getView().findViewById(R.id.recyclerView);
        // Polls until the headline is in the adapter, so every test begins with the first news
        // page loaded.
        settle(() -> shown().contains(news));
        return home.getView();
    }

    /** The home list's news rows: each news title, or "Ad". */
    private List<String> shown() {
        List<String> news = new ArrayList<>();
        // Rows that are not NewsAdItemBean, such as tiles or the progress row, are skipped.
        for (Object row : home.adapter.objects) {
            if (row instanceof NewsAdItemBean) {
                // Type 2 marks an ad; any other news row is read as a product and its title is
                // taken.
                news.add(((NewsAdItemBean) row).getType() == 2 ? "Ad" : ((NewsAdItemBean) row).getAsProduct().getTitle());
            }
        }
        return news;
    }

    private View homeTab() {
        return homeTab("Metro line opens next month");
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls to the end of the list and waits for the next page. */
    private void nextPage() {
        int rows = rows();
        // 100000 px is far past any list end. Then the wait lasts until the adapter holds more
        // rows than before the scroll.
        list.scrollBy(0, 100000);
        settle(() -> rows() > rows);
    }

    private String lastQuery(String path) {
        List<String> queries = received(path);
        // The last query recorded for the path; get throws if the server saw none.
        return queries.get(queries.size() - 1);
    }

    private static Set<String> topics() {
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }

    @Test
    public void appTilesOpenInTheWebViewTheBrowserTheInstalledAppOrItsStorePage() {
        View tab = homeTab();
        tap(tab, "Daily News");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webview_url").endsWith("/pages/news"));

        tap(tab, "Cricket Live");
        assertTrue(shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl().endsWith("/pages/cricket"));

        tap(tab, "Weather App");
        // With the app not installed, the tile opens its market page. After a package and a
        // launcher activity are registered for it, the same tap is expected to start that
        // activity.
        assertEquals("market://details?id=com.example.weather", shadowOf(app).getNextStartedActivity().getDataString());
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        shadowOf(app.getPackageManager()).installPackage(weather);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.weather";
        main.activityInfo.name = "com.example.weather.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.weather"), main);
        tap(tab, "Weather App");
        assertEquals("com.example.weather.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statePickerSavesTheCitySendsItReloadsTheNewsAndMovesThePushTopics() {
        // A state chosen here before.
        settings.setOldCityName("Karnataka");
        // The old state and language and their topics let the test check that the picker
        // unsubscribes from the old pair and subscribes to the new one.
        settings.setOldLanguageName("Kannada");
        FirebaseMessaging.getInstance().subscribeToTopic("karnataka");
        FirebaseMessaging.getInstance().subscribeToTopic("kannada");
        View tab = homeTab();
        tap(tab, "Karnataka");
        assertEquals(Arrays.asList("Karnataka", "Maharashtra"), choices());
        pick("Maharashtra");
        assertEquals("Maharashtra", settings.getNewCityName());
        // Choosing Maharashtra is expected to change the language as well, to Marathi.
        assertEquals("Marathi", settings.getNewLanguageName());
        // Both the new topic and the Maharashtra card arrive asynchronously, so the test waits for
        // both before it asserts.
        settle(() -> topics().contains("maharashtra") && texts(list).contains("Metro Card"));
        JsonObject sent = JsonParser.parseString(received("/api/updateState").get(0)).getAsJsonObject();
        assertEquals("Maharashtra", sent.get("city_code").getAsString());
        assertEquals("Marathi", sent.get("language").getAsString());
        assertTrue(topics().contains("marathi"));
        assertFalse(topics().contains("karnataka") || topics().contains("kannada"));
        assertEquals("Maharashtra", settings.getOldCityName());
        // The feed query now carries languageId=8, where the Kannada start sent 5.
        assertTrue(lastQuery("/pv/feed").contains("languageId=8"));
    }

    @Test
    public void theStateStripAndItsSeeAllPopupOpenTheStatesApps() {
        View tab = homeTab();
        // City Bus is tapped inside the state strip first, then again inside the See all popup;
        // both are expected to open the same bus page.
        tap(list.findViewById(R.id.recycler_view_list), "City Bus");
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webview_url").endsWith("/pages/bus"));

        tap(tab, "See all");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Karnataka", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
        tap(popup.findViewById(R.id.recyclerView), "City Bus");
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webview_url").endsWith("/pages/bus"));

        // The news loaded after the popup still takes whole rows of the home list.
        nextPage();
        list.scrollBy(0, 100000);
        // row() finds the child that shows the headline. A width equal to the list's width means
        // the row spans the whole grid, not one column.
        assertEquals(list.getWidth(), HomeTabsTest.row(list, "Dasara festival draws large crowds").getWidth());
    }

    @Test
    public void pvFeedTakesADailyTokenAndPagesByBatchIdUpToTenPages() {
        homeTab();
        // A single token request is expected for the whole test, and the end of the test checks it
        // is still one after ten feed pages.
        assertEquals(1, received("/pv/accessToken").size());
        String first = received("/pv/feed").get(0);
        // The first call carries languageId 5, batchId 0 and the token held in settings. The query
        // is the failure message.
        assertTrue(first, first.contains("languageId=5&batchId=0&accessToken=" + settings.getApiKey()));
        nextPage();
        assertTrue(received("/pv/feed").get(1).contains("batchId=1"));
        assertTrue(shown().contains("Coffee growers expect a record crop"));
        while (received("/pv/feed").size() < 10) nextPage();
        settle(() -> !(home.adapter.objects.get(rows() - 1) instanceof HomeAdapter.ProgressItem));
        list.scrollBy(0, 100000);
        // A condition that is always true just lets pending work run once before the counts are
        // read.
        settle(() -> true);
        assertEquals(10, received("/pv/feed").size());
        assertEquals(1, received("/pv/accessToken").size());
    }

    @Test
    public void theOtherProviderIsPagedByPageNumberUntilTheFeedEnds() {
        // With debug status on and news option "np", the tab is expected to read from the /np/
        // paths instead of /pv/.
        settings.setDebugStatus(true);
        settings.setNewsOption("np");
        homeTab("Markets close higher");
        // Pages start at 1 and the language is sent by name in lower case.
        assertEquals("language=kannada&page=1", received("/np/top-news").get(0));
        nextPage();
        assertEquals("language=kannada&page=2", lastQuery("/np/top-news"));
        assertTrue(shown().contains("Power cuts to end by June"));
        nextPage();
        int rows = rows();
        list.scrollBy(0, 100000);
        // A fourth request goes out but adds no rows, so the row count stays as before. The empty
        // token list shows that this provider is read without an access token.
        settle(() -> received("/np/top-news").size() == 4);
        settle(() -> true);
        assertEquals(rows, rows());
        assertTrue(received("/pv/accessToken").isEmpty());
    }

    @Test
    public void withTheServerDownAPullOnTheOtherProviderStopsTheSpinner() {
        settings.setDebugStatus(true);
        settings.setNewsOption("np");
        homeTab("Markets close higher");
        ContentServer.stop();
        // The pull fails against the stopped server; the test passes only if the spinner still
        // stops.
        pull(home.swipeContainer);
        settle(() -> !home.swipeContainer.isRefreshing());
    }

    @Test
    public void theOtherProviderReadsWorldNewsInEnglishInRussia() {
        // With country "russia" the other provider is expected to read /np/world in english rather
        // than top news in the seeded language.
        settings.setChangeCountry("russia");
        settings.setDebugStatus(true);
        settings.setNewsOption("np");
        homeTab("Summit talks end in agreement");
        assertEquals("language=english&page=1", received("/np/world").get(0));
    }

    @Test
    public void pullToRefreshReplacesTheFeedFromItsStartAndChecksTheTableVersions() {
        homeTab();
        int firstPage = rows();
        nextPage();
        int checks = received("/api/tableVersion").size();
        pull(home.swipeContainer);
        // A pull goes back to the start: rows return to the first-page count, batchId 0 is
        // requested again, and exactly one more table version check is made.
        settle(() -> rows() == firstPage && !home.swipeContainer.isRefreshing());
        assertTrue(lastQuery("/pv/feed").contains("batchId=0"));
        assertEquals(checks + 1, received("/api/tableVersion").size());
    }

    @Test
    public void anErrorAnswerToThePullsVersionCheckClosesItsDialog() {
        homeTab();
        // Appending "gone/" to the base URL makes the version check answer with an error, and the
        // wait dialog must still close.
        settings.setQuickAccessUrl(settings.getQuickAccessUrl() + "gone/");
        pull(home.swipeContainer);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        settle(() -> !wait.isShowing());
    }

    @Test
    public void theTimedRefreshReplacesTheFeed() {
        homeTab();
        int firstPage = rows();
        nextPage();
        int feeds = received("/pv/feed").size();
        // What the refresh timer does every 30 minutes.
        new RefreshTask(home, new Handler()).run();
        settle(() -> rows() == firstPage);
        assertEquals(feeds + 1, received("/pv/feed").size());
    }

    @Test
    public void moveToTopShowsWhileScrollingDownAndScrollsBackToTheTop() {
        View tab = homeTab();
        View top = tab.findViewById(R.id.moveTop);
        while (rows() < 20) nextPage();
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        settle(() -> ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        assertEquals(View.INVISIBLE, top.getVisibility());
    }

    @Test
    public void languagePickerSavesTheLanguageReloadsTheNewsAndSendsIt() {
        settings.setOldLanguageName("Kannada");
        FirebaseMessaging.getInstance().subscribeToTopic("kannada");
        homeTab();
        tap(list, "Kannada");
        // The picker lists nine languages in alphabetical order.
        assertEquals(Arrays.asList("Bengali", "English", "Gujarati", "Hindi", "Kannada", "Malayalam", "Marathi", "Tamil", "Telugu"), choices());
        pick("Hindi");
        assertEquals("Hindi", settings.getNewLanguageName());
        // The feed goes on from the batch id the last answer gave, now in Hindi.
        settle(() -> topics().contains("hindi") && shown().contains("Diwali markets open early"));
        assertFalse(shown().contains("Metro line opens next month"));
        JsonObject sent = JsonParser.parseString(received("/api/updateLanguage").get(0)).getAsJsonObject();
        assertEquals("Hindi", sent.get("language").getAsString());
        // Unlike the state update, the language update sends no city_code.
        assertFalse(sent.has("city_code"));
        assertFalse(topics().contains("kannada"));
    }

    @Test
    public void newsCardsOlderThanADayShowTheirAgeInDays() {
        homeTab();
        // Matches card texts such as "- 1 day" or "- 3 days"; the list of texts is the failure
        // message.
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(text -> text.matches("- \\d+ days?")));
    }

    @Test
    public void newsAdsGoAtThePositionsTheServerSets() {
        ContentServer.setTableVersion("no_of_adsNew", "2");
        // Two ads at positions 0 and 2 among the news rows. With three news items the expected
        // order is Ad, news, Ad, news, news.
        ContentServer.setTableVersion("ad_positionNew", "0,2");
        homeTab();
        settle(() -> shown().contains("Ad"));
        assertEquals(Arrays.asList("Ad", "Metro line opens next month", "Ad", "Home side wins the final over", "Rain expected over the weekend"), shown());
    }

    @Test
    public void onlyANewerHomeVersionReloadsTheAppsAndANewProcessShowsTheCacheWithTheServerDown() {
        homeTab();
        AppCache cache = AppCache.getInstance(app);
        // Waits until the versions and all three news items are cached, so the restart at the end
        // has a cache to show.
        settle(() -> !cache.getVersions().isEmpty() && cache.getNews().size() == 3);
        int loads = received("/api/homeApps").size();
        pull(home.swipeContainer);
        settle(() -> !home.swipeContainer.isRefreshing());
        // With hsversion unchanged a pull makes no homeApps request. Raising it to 2 makes exactly
        // one more.
        assertEquals(loads, received("/api/homeApps").size());
        ContentServer.setTableVersion("hsversion", "2");
        pull(home.swipeContainer);
        settle(() -> received("/api/homeApps").size() == loads + 1);

        ContentServer.stop();
        freshProcess();
        // With the server stopped and the process reset, homeTab waits until the cached headline
        // shows; that wait is the whole assertion.
        homeTab();
    }
}
