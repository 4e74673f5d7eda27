/*
 * Drives the browser's options menu, a fragment tagged "options", and checks each item's effect.
 * The items list bookmarks and history in a dialog, clear data, switch private mode, share, open
 * downloads and toggle power saving. The helpers open the menu with the options button, click an
 * item, then advance the main looper 600 ms so the delayed action and the menu's closing both run
 * before any assertion. Results are read through Robolectric shadows of the WebView, dialogs,
 * toasts and the application's queue of started activities; events() gives the tracker events sent
 * so far.
 */
package com.lorbevel.browser.activity;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevel.browser.activity.Download.DownloadsActivity;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.BookmarkManager;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.lorbevel.browser.TestSupport.await;
import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.events;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static com.lorbevel.browser.TestSupport.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /**
     * A new activity for every test, built in setUp after the process state is reset.
     */
    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
    }

    private View menu() {
        click(browser, R.id.options_button);
        // getView is called straight after the click, so the click must add the fragment at once;
        // otherwise the lookup yields null and this throws.
        return browser.getSupportFragmentManager().findFragmentByTag("options").getView();
    }

    private boolean menuShown() {
        // The menu counts as open exactly while a fragment with the tag is attached.
        return browser.getSupportFragmentManager().findFragmentByTag("options") != null;
    }

    /** Opens the menu and taps the item; the menu acts a moment after a tap, and closes in a moment more. */
    private void tap(int item) {
        menu().findViewById(item).performClick();
        // Idling simulated time runs every main-thread message due within those 600 ms without the
        // test really waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String loaded() {
        return shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private ListView list() {
        // The bookmark and history lists both come from the most recent AlertDialog, so each call
        // reads whichever list was shown last.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void bookmarksAndHistoryListThePagesAndATapOpensOne() throws Exception {
        // Waits until getAll returns a list, so the bookmark store is ready before the first
        // bookmark tap.
        await(() -> BookmarkManager.getInstance(browser).getAll() != null);
        // The last argument of visit is 40 here and 100 below. The bookmark button is expected to
        // refuse the page at 40 and add it at 100.
        visit(browser, "https://news.example/", "News", 40);
        click(browser, R.id.bookmark_button);
        assertEquals("Bookmark not supported on this page", ShadowToast.getTextOfLatestToast());
        visit(browser, "https://news.example/", "News", 100);
        click(browser, R.id.bookmark_button);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        // A second page is visited so that history holds two entries, with Weather the newest.
        visit(browser, "https://weather.example/", "Weather", 100);

        tap(R.id.slider_bookmarks);
        assertFalse(menuShown());
        assertEquals(1, list().getCount());
        // A null view and position 0 tap the first row, which is the only bookmark.
        list().performItemClick(null, 0, 0);
        assertEquals("https://news.example/", loaded());

        tap(R.id.slider_history);
        // History is expected newest first: Weather, then News.
        assertEquals(Arrays.asList("Weather", "News"), Arrays.asList(list().getAdapter().getItem(0), list().getAdapter().getItem(1)));
        list().performItemClick(null, 0, 0);
        assertEquals("https://weather.example/", loaded());
    }

    @Test
    public void clearDataClearsHistoryAndCookies() throws Exception {
        visit(browser, "https://news.example/", "News", 100);
        CookieManager.getInstance().setCookie("https://news.example/", "id=1");
        tap(R.id.slider_clear_data);
        assertFalse(menuShown());
        // The history table is counted through the cache's DAO, so this checks stored rows, not
        // what a list shows.
        assertEquals(0, AppCache.getInstance(browser).getRuntimeExceptionDao(HistoryBean.class).countOf());
        assertNull(CookieManager.getInstance().getCookie("https://news.example/"));
        assertEquals("All browsing data cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateModeOnAndOff() {
        // Kept to check by identity that leaving private mode returns to this same tab and not a
        // new one.
        Object normalTab = browser.getTabStore().getCurrentTab();
        tap(R.id.slider_private_tab);
        assertTrue(browser.isIncognito());
        assertEquals(1, browser.getPrivateTabs().getCount());
        // menu() reopens the menu to read its label, so back must close it before the next tap
        // opens it again.
        assertEquals("Exit private mode", ((TextView) menu().findViewById(R.id.private_mode_textView)).getText().toString());
        browser.onBackPressed();

        tap(R.id.slider_private_tab);
        assertFalse(browser.isIncognito());
        assertSame(normalTab, browser.getTabStore().getCurrentTab());
        assertEquals("Private mode", ((TextView) menu().findViewById(R.id.private_mode_textView)).getText().toString());
    }

    @Test
    public void shareRecommendsTheApp() {
        tap(R.id.action_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share intent arrives wrapped in a chooser, under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.venus.browser"));
    }

    @Test
    public void downloadItemsOpenTheirScreens() {
        tap(R.id.slider_download);
        Intent downloads = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        assertFalse(downloads.getBooleanExtra(DownloadsActivity.EXTRA_FAST, false));

        // With fast download set to 1, the power saving item is expected to be hidden, and fast
        // downloads is expected to start DownloadsActivity with EXTRA_FAST true.
        AppSettings.getInstance(browser).setFastDownload(1);
        assertEquals(View.GONE, menu().findViewById(R.id.slider_power_saving).getVisibility());
        browser.onBackPressed();
        tap(R.id.slider_fast_downloads);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra(DownloadsActivity.EXTRA_FAST, false));
    }

    @Test
    public void powerSaverAsksToWriteSettingsThenDimsAndRestores() {
        Settings.System.putInt(browser.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 180);
        AppOpsManager appOps = browser.getSystemService(AppOpsManager.class);
        // Denies the write-settings permission. The tap must then open the system screen that asks
        // for it, for this package, and leave brightness at 180.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), browser.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(R.id.slider_power_saving);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:com.venus.browser", ask.getDataString());
        assertEquals(180, Settings.System.getInt(browser.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), browser.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(R.id.slider_power_saving);
        // Once allowed, the tap lowers brightness from 180 to 20 and keeps the menu open. The tap
        // after that is expected to put back the 180 saved before.
        assertEquals(20, Settings.System.getInt(browser.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertTrue(AppSettings.getInstance(browser).isPowerSaveMode());
        assertTrue(menuShown());
        browser.onBackPressed();

        tap(R.id.slider_power_saving);
        assertEquals(180, Settings.System.getInt(browser.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertFalse(AppSettings.getInstance(browser).isPowerSaveMode());
    }

    @Test
    public void closeButtonBackdropAndBackCloseTheMenu() {
        // Three ways to close the menu are checked: the close action, a tap on the backdrop layout
        // and back. The final count shows that back closed only the menu, not a tab.
        tap(R.id.action_options);
        assertFalse(menuShown());
        tap(R.id.options_layout_parent);
        assertFalse(menuShown());
        menu();
        browser.onBackPressed();
        assertFalse(menuShown());
        assertEquals(1, browser.getTabStore().getCount());
    }

    @Test
    public void eachItemSendsItsEvent() {
        // Taps every item once, and presses back only where an item leaves the menu open, so each
        // tap starts from a closed menu.
        for (int item : new int[]{R.id.slider_history, R.id.slider_bookmarks, R.id.slider_clear_data, R.id.slider_private_tab,
                R.id.slider_download, R.id.slider_settings, R.id.slider_fast_downloads, R.id.slider_power_saving, R.id.action_share}) {
            tap(item);
            if (menuShown()) browser.onBackPressed();
        }
        // Nine items are tapped but eight events are expected: the list holds none for
        // action_share.
        assertEquals(Arrays.asList("Browser_General/History", "Browser_General/Bookmarks", "Browser_General/Clear Browser Data",
                "Browser_General/Private Tabs", "Browser_General/Downloads", "Browser_General/Settings",
                "Browser_General/Fast Downloads", "Browser_General/Power Save"), events());
    }
}
