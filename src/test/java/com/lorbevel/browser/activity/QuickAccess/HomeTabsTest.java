/*
 * Tests the four pages of the browser's home pager (Top Apps, Home, Services and Quick Services)
 * on a tall screen, against the local ContentServer. The cases cover first-start registration with
 * referral data and token updates, the grouped or flat top-apps grid with search, and the services
 * banners and grid. They also cover reloads keyed by table versions, cached lists with the server
 * down, tracker events, interstitial ads and a forced update. start() marks a first-time user and
 * builds the activity; restartWith() ends it, runs work between runs, resets the process state and
 * starts it again. The static row and texts helpers walk the view tree, and HomeTabTest uses them
 * too.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.service.ServiceFragment;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.server.ContentServer;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorbevel.browser.TestSupport.await;
import static com.lorbevel.browser.TestSupport.events;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until start(). tearDown pauses, stops and destroys it, so no test leaves an activity
     * running into the next.
     */
    private ActivityController<BrowserMainActivity> browser;

    @Before
    public void setUp() {
        freshProcess();
        ContentServer.start(app);
    }

    @After
    public void tearDown() {
        if (browser != null) browser.pause().stop().destroy();
    }

    @Test
    public void theFirstStartShowsTheTabsAndRegistersAndAChangedTokenIsSentAgain() throws Exception {
        // Sent before start. Its utm values are expected in validateApp as referral_name,
        // utm_medium and utm_term.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=partner&utm_medium=storeurl&utm_term=home"));
        idle();
        start();
        // The setup dialog on first start is expected to close once registration and the version
        // fetch are done and 30 s of looper time has passed.
        Dialog setup = ShadowDialog.getLatestDialog();
        assertTrue(setup.isShowing());
        TabLayout tabs = browser.get().findViewById(R.id.home_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Top Apps", "Home", "Services", "Quick Services"), titles);
        for (Class<?> tab : new Class<?>[]{TopAppsFragment.class, HomeFragment.class, ServiceFragment.class, QuickServicesFragment.class}) {
            assertTrue(tab.getSimpleName(), fragment(tab).isAdded());
        }

        AppSettings settings = AppSettings.getInstance(app);
        // The app id turns positive once validateApp answers; the answer gives 1001 and the
        // customer name "partner".
        await(() -> settings.getAppId() > 0);
        JsonObject sent = JsonParser.parseString(ContentServer.received("/api/validateApp").get(0)).getAsJsonObject();
        assertEquals("partner", sent.get("referral_name").getAsString());
        assertEquals("storeurl", sent.get("utm_medium").getAsString());
        assertEquals("home", sent.get("utm_term").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("gcm_id").getAsString());
        assertEquals(1001, settings.getAppId());
        assertEquals("partner", settings.getCustomerName());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global1"));
        await(() -> !AppCache.getInstance(app).getVersions().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(setup.isShowing());
        await(() -> !ContentServer.received("/api/validateAppNew").isEmpty());
        assertEquals(1001, JsonParser.parseString(ContentServer.received("/api/validateAppNew").get(0)).getAsJsonObject().get("app_id").getAsInt());

        String oldToken = settings.getDeviceGcmId();
        // Deleting the instance id yields a new token. Pausing and resuming is expected to send it
        // to updateToken with the app id.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        browser.pause().resume();
        await(() -> !ContentServer.received("/api/updateToken").isEmpty());
        JsonObject update = JsonParser.parseString(ContentServer.received("/api/updateToken").get(0)).getAsJsonObject();
        assertEquals(1001, update.get("app_id").getAsInt());
        assertNotEquals(oldToken, update.get("gcm_id").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), update.get("gcm_id").getAsString());

        // A later list request asks for the customer name that the server gave back.
        ContentServer.setTableVersion("hsversion", "2");
        int homeLoads = ContentServer.received("/api/homeApps").size();
        Screens.pull(((HomeFragment) fragment(HomeFragment.class)).swipeContainer);
        await(() -> ContentServer.received("/api/homeApps").size() > homeLoads);
        assertEquals("customer=partner", ContentServer.received("/api/homeApps").get(homeLoads));
    }

    @Test
    public void topAppsAreGroupedOrFlatAsTheSettingSaysFilteredBySearchAndOpened() {
        start();
        View tab = fragment(TopAppsFragment.class).getView();
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        await(() -> texts(grid).contains("Travel") && texts(grid).contains("Fashion Deals"));
        // Grouped mode: a SPONSORED APPS header and the sponsored apps, then an OTHER APPS header
        // and the category tiles.
        assertEquals(Arrays.asList("SPONSORED APPS", "Grocery Store", "Fashion Deals", "OTHER APPS", "Social", "Entertainment", "Travel"),
                withoutAds(texts(grid)));

        row(grid, "Social").performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // A category tile opens a popup that shows its title and then its apps.
        assertEquals(Arrays.asList("Social", "Mail", "Chat"), texts(popup.getWindow().getDecorView()));
        RecyclerView popupGrid = popup.findViewById(R.id.recyclerView);
        row(popupGrid, "Chat").performClick();
        assertFalse(popup.isShowing());
        assertOpened(FullScreenWebViewActivity.class, "/pages/chat", "Chat");

        SearchView search = tab.findViewById(R.id.searchView);
        search.setQuery("mov", false);
        await(() -> texts(grid).equals(Arrays.asList("Movies")));
        // A search result is shown as one app tile, narrower than half the grid, not as a
        // full-width category row.
        assertTrue(row(grid, "Movies").getWidth() < grid.getWidth() / 2);
        search.setQuery("", false);
        idle();
        assertTrue(texts(grid).contains("Social"));

        AppSettings.getInstance(app).setSortSwitchStatus(false);
        ViewPager pager = browser.get().findViewById(R.id.home_pager);
        // Moving the pager away and back is what makes the tab read the changed sort setting.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idle();
        // Flat mode replaces the category tiles with the apps themselves.
        assertEquals(Arrays.asList("SPONSORED APPS", "Grocery Store", "Fashion Deals", "OTHER APPS", "Mail", "Chat", "Movies", "Music", "Cabs"),
                withoutAds(texts(grid)));
        row(grid, "Music").performClick();
        assertOpened(FullScreenWebViewActivity.class, "/pages/music", "Music");
    }

    @Test
    public void servicesShowTheBannersAndTheGridAndATapOpensTheWebAppScreen() {
        start();
        View tab = fragment(ServiceFragment.class).getView();
        // Waits for the banners and three grid tiles; two banners are then expected.
        await(() -> banners(tab) != null && grid(tab).getChildCount() == 3);
        assertEquals(2, banners(tab).getAdapter().getCount());
        grid(tab).getChildAt(1).findViewById(R.id.service_imageview).performClick();
        assertOpened(WebViewActivity.class, "/pages/radio", "Radio");
        // Checks that a WebViewActivity really started, not only that it was asked for.
        assertTrue(next() instanceof WebViewActivity);
    }

    @Test
    public void aNewerTableVersionReloadsTheListsOnPullToRefreshAndWithTheServerDownTheCacheShows() throws Exception {
        start();
        await(() -> texts(topApps()).contains("Travel") && grid(services()).getChildCount() == 3
                && !AppCache.getInstance(app).getVersions().isEmpty());
        // Between runs the cache is cut to one category and three services, and the
        // app_launch_page version is raised to 2.
        restartWith(() -> {
            AppCache cache = AppCache.getInstance(app);
            List<TopAppsBean.QuickAccess> apps = cache.getTopApps();
            List<ServicesBean.DataBean> services = cache.getServices();
            cache.clearTopApps();
            cache.saveTopApps(apps.subList(0, 1));
            cache.clearServices();
            cache.saveServices(services.subList(0, 3));
            ContentServer.setTableVersion("app_launch_page", "2");
        });
        await(() -> AppSettings.getInstance(app).getAppLaunchPage() == 2 && ContentServer.received("/api/validateApp").size() == 2);
        // The second validateApp sends the app id that the first one saved.
        assertEquals(1001, JsonParser.parseString(ContentServer.received("/api/validateApp").get(1)).getAsJsonObject().get("app_id").getAsInt());
        assertEquals(1001, AppSettings.getInstance(app).getAppId());
        idle();
        // Only the cut-down cache shows, because the top-apps and services table versions have not
        // changed.
        assertEquals(Arrays.asList("Social"), categories());
        assertEquals(1, grid(services()).getChildCount());

        ContentServer.setTableVersion("taversion", "2");
        ContentServer.setTableVersion("enversion", "2");
        // Raising taversion and enversion, then pulling on the services page, reloads both lists
        // to their full size.
        Screens.pull(services().findViewById(R.id.serviceContainer));
        await(() -> categories().size() == 3 && grid(services()).getChildCount() == 3);

        // With the server stopped before the restart, the full lists saved by the pull are
        // expected from the cache, banners included.
        restartWith(ContentServer::stop);
        assertEquals(Arrays.asList("Social", "Entertainment", "Travel"), categories());
        assertEquals(3, grid(services()).getChildCount());
        assertEquals(2, banners(services()).getAdapter().getCount());
    }

    @Test
    public void appsAndSponsoredAppsWithoutATitleOpenOnATap() throws Exception {
        AppSettings.getInstance(app).setSortSwitchStatus(false);
        start();
        await(() -> texts(topApps()).contains("Cabs"));
        restartWith(() -> {
            AppCache cache = AppCache.getInstance(app);
            List<TopAppsBean.QuickAccess> apps = cache.getTopApps();
            List<TopAppsNewBean.QuickAccess> sponsored = cache.getTopAppsNew();
            // The first app and the first sponsored app lose their titles in the cache, and the
            // stopped server keeps the next run on that cache.
            apps.get(0).setTitle(null);
            sponsored.get(0).setTitle(null);
            cache.clearTopApps();
            cache.saveTopApps(apps);
            cache.clearTopAppsNew();
            cache.saveTopAppsNew(sponsored);
            ContentServer.stop();
        });
        RecyclerView grid = (RecyclerView) topApps();
        // An untitled tile has no text to search by, so it is reached as the child just before a
        // titled neighbour.
        grid.getChildAt(grid.indexOfChild(row(grid, "Chat")) - 1).performClick();
        assertOpened(FullScreenWebViewActivity.class, "/pages/mail", null);
        // Takes the first started intent off the queue, so the next assertOpened peeks at the
        // second one.
        shadowOf(app).getNextStartedActivity();
        grid.getChildAt(grid.indexOfChild(row(grid, "Fashion Deals")) - 1).performClick();
        assertOpened(FullScreenWebViewActivity.class, "/pages/grocery", null);
    }

    @Test
    public void appLaunchesAndServiceTapsAreSentToTheTracker() {
        start();
        RecyclerView grid = (RecyclerView) topApps();
        await(() -> texts(grid).contains("Grocery Store") && grid(services()).getChildCount() == 3);
        row(grid, "Grocery Store").performClick();
        grid(services()).getChildAt(0).findViewById(R.id.service_imageview).performClick();
        banners(services()).getChildAt(0).findViewById(R.id.card_imageView).performClick();
        // Expected order: an app launch sends two events, the service tile one and the banner one.
        assertEquals(Arrays.asList("Apps/Grocery Store", "Summary/App_Launches", "Entertainment/Videos", "Entertainment/Live TV"), events());
    }

    @Test
    public void theTopAppsGridHoldsTheAdViewAndAFlaggedAppOrServiceShowsTheInterstitialFirst() {
        AppSettings.getInstance(app).setSortSwitchStatus(false);
        start();
        RecyclerView grid = (RecyclerView) topApps();
        await(() -> texts(grid).contains("Cabs") && grid(services()).getChildCount() == 3);
        // The "Ad" tile holds a VmaxAdView in apps_vmax_parent.
        assertTrue(((ViewGroup) row(grid, "Ad").findViewById(R.id.apps_vmax_parent)).getChildAt(0) instanceof VmaxAdView);

        row(grid, "Mail").performClick();
        // Consumes the screen Mail started. No interstitial is expected for Mail, but one is
        // expected for Movies and for the first service.
        next();
        assertFalse(interstitialShown());
        row(grid, "Movies").performClick();
        assertTrue(next() instanceof FullScreenWebViewActivity);
        assertTrue(interstitialShown());
        grid(services()).getChildAt(0).findViewById(R.id.service_imageview).performClick();
        assertTrue(next() instanceof WebViewActivity);
        assertTrue(interstitialShown());
    }

    @Test
    public void belowTheLowestVersionTheServerNamesOnlyAnUpdateIsOffered() {
        ContentServer.setTableVersion("minVersion", "3.0");
        start();
        // minVersion 3.0 is meant to be above the running version, so a dialog that cannot be
        // cancelled must offer only the update.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // Accepting opens this package's market page and finishes the browser.
        assertTrue(browser.get().isFinishing());
    }

    private void start() {
        // Runs before every build, including the one inside restartWith.
        AppSettings.getInstance(app).markFirstTimeUser();
        browser = Robolectric.buildActivity(BrowserMainActivity.class).setup();
        idle();
    }

    private Fragment fragment(Class<?> type) {
        for (Fragment f : browser.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // Fails the test with the class in the message when no attached fragment has that type.
        throw new AssertionError(type);
    }

    /** Ends this run of the program, does the work between runs and starts it again as a new process would. */
    private void restartWith(Runnable between) throws Exception {
        // Waits on an empty task submitted to the cache executor before tearing down, so cache
        // work already queued gets its turn first.
        AppCache.getExecutor().submit(() -> { }).get();
        browser.pause().stop().destroy();
        // Runs while no activity is alive and before the process state is reset.
        between.run();
        freshProcess();
        start();
    }

    private View topApps() {
        return fragment(TopAppsFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private View services() {
        return fragment(ServiceFragment.class).getView();
    }

    /** The category tiles of the Top Apps grid. */
    private List<String> categories() {
        List<String> texts = withoutAds(texts(topApps()));
        // Categories are the texts after "OTHER APPS". If that header is absent, indexOf gives -1
        // and the whole list is returned.
        return texts.subList(texts.indexOf("OTHER APPS") + 1, texts.size());
    }

    /** Whether the last dialog shown is an interstitial still showing; it is closed. */
    private static boolean interstitialShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts as shown only if the dialog is open and the first child of its content view is a
        // VmaxAdView.
        boolean shown = dialog != null && dialog.isShowing()
                && ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof VmaxAdView;
        // Dismissed either way, so the next check starts with no dialog open.
        if (dialog != null) dialog.dismiss();
        return shown;
    }

    private static List<String> withoutAds(List<String> texts) {
        // Removes every "Ad" entry in place, so the list passed in is changed as well as returned.
        texts.removeAll(Arrays.asList("Ad"));
        return texts;
    }

    /** The list's row that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are searched, so rows scrolled out of view are not found.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static ViewPager banners(View tab) {
        return tab.findViewById(R.id.imageViewPager);
    }

    private static RecyclerView grid(View tab) {
        return tab.findViewById(R.id.grid_recyclerview);
    }

    /** The screen asked for last, which must be of the type and show the page under the title. */
    private void assertOpened(Class<?> screen, String path, String title) {
        // Peeking leaves the intent in the queue, so a later getNextStartedActivity or next()
        // still sees it.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The full URL is the failure message.
        assertTrue(intent.getStringExtra("webview_url"), intent.getStringExtra("webview_url").endsWith(path));
        assertEquals(title, intent.getStringExtra("webview_title"));
    }

    /** The texts shown in the view, in the order they are laid out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither does anything inside it.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews are skipped. Children are walked depth first, which gives layout order
        // within each group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
