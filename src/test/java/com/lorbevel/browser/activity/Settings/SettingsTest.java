/*
 * Robolectric tests that drive the settings screen opened from the browser's options menu. They
 * check that each choice is written to AppSettings, shown again when the screen reopens and, once
 * the screen's result is handed back, taken up by the browser's tabs. setUp starts every test in a
 * fresh browser with the screen already open. Tests that need the browser to react finish the
 * screen with onBackPressed or the update row, then call backToBrowser to deliver its result.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The browser activity the settings screen is started from, and the one its result is
     * delivered to.
     */
    private BrowserMainActivity browser;
    /**
     * Settings singleton the screen writes to; tests read it directly to see what a dialog or
     * switch stored.
     */
    private AppSettings settings;
    /**
     * The open settings screen; a test that reopens it replaces this, so later lookups and
     * backToBrowser use the new screen.
     */
    private SettingsActivity screen;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
        settings = AppSettings.getInstance(browser);
        screen = open();
    }

    /** The settings screen, opened from the options menu. */
    private SettingsActivity open() {
        click(browser, R.id.options_button);
        browser.getSupportFragmentManager().findFragmentByTag("options").getView().findViewById(R.id.slider_settings).performClick();
        // Runs the main looper through 600 ms of fake time so work the tap posted for later has
        // run before next() takes the newly started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return (SettingsActivity) next();
    }

    /** Hands the result the settings screen finished with back to the browser, as Android does. */
    private void backToBrowser() {
        // A screen that has not finished has no result to hand over, so this fails early rather
        // than delivering a stale result code.
        assertTrue(screen.isFinishing());
        // The request intent names SettingsActivity so Robolectric matches it to the browser's
        // earlier start for result and calls its onActivityResult with the screen's code and data.
        shadowOf(browser).receiveResult(new Intent(browser, SettingsActivity.class), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The current tab's WebSettings, where the applied text size and user agent end up.
     */
    private WebSettings tabSettings() {
        return browser.getTabStore().getCurrentTab().getWebView().getSettings();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int toggle(int id) {
        // Reports which drawable resource the switch image was built from, so a switch reads as on
        // or off by comparing it with ic_new_toggle_on or ic_new_toggle_off.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchEngineChoiceIsUsedByTheSearchBar() {
        click(screen, R.id.searchEngineContainer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 3, the fourth engine; the positive button saves it and the row's
        // label then shows that engine's name.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Bing", text(R.id.textViewSearchDefault));
        // Reopening and confirming without a new pick must keep index 3, so the dialog has to
        // start on the saved choice.
        click(screen, R.id.searchEngineContainer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, settings.getSearch());

        screen.onBackPressed();
        backToBrowser();
        // Text with a space is sent as a query to the engine chosen here, with the space encoded
        // as a plus sign.
        browser.loadUrl("cat videos");
        assertEquals("https://www.bing.com/search?q=cat+videos",
                shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void textSizeIsAppliedToTheTabsOnUpdate() {
        // The seek bar runs 50 below the text size: 180 shows as progress 130, the default button
        // stores 100 and moves the bar to 50, and progress 100 reads back as 150 on the label and
        // on OK.
        settings.setTextSize(180);
        click(screen, R.id.textSizeContainer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.text_size_seekbar);
        assertEquals(130, bar.getProgress());
        dialog.findViewById(R.id.seekdefault).performClick();
        assertEquals(100, settings.getTextSize());
        assertEquals(50, bar.getProgress());
        bar.setProgress(100);
        assertEquals("150", ((TextView) dialog.findViewById(R.id.size_text)).getText().toString());
        dialog.findViewById(R.id.seekok).performClick();
        assertEquals(150, settings.getTextSize());

        // The update row finishes the screen with RESULT_OK, and the tab's text zoom becomes 150
        // only after that result reaches the browser.
        click(screen, R.id.updateContainer);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        backToBrowser();
        assertEquals(150, tabSettings().getTextZoom());
    }

    @Test
    public void switchesAreSavedShownAgainAndTakenUp() throws Exception {
        // Each tap flips one switch: full screen and restore tabs go on and notifications go off,
        // and the reopened screen must show the same states.
        click(screen, R.id.fullScreenImage);
        click(screen, R.id.notificationImage);
        click(screen, R.id.restoreTabImage);
        assertFalse(settings.isNotificationStatus());
        screen.onBackPressed();
        backToBrowser();
        // Full screen is checked through the browser window's flags, which are set once the result
        // is back.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        screen = open();
        assertEquals(R.drawable.ic_new_toggle_on, toggle(R.id.fullScreenImage));
        assertEquals(R.drawable.ic_new_toggle_off, toggle(R.id.notificationImage));
        assertEquals(R.drawable.ic_new_toggle_on, toggle(R.id.restoreTabImage));

        // The browser is paused before the simulated restart, so the tab the new process brings
        // back must come from state kept by that point.
        browser.loadUrl("https://news.example/");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(browser);
        freshProcess();
        BrowserMainActivity again = startBrowser();
        // With restore tabs on, exactly one tab comes back and it shows the page loaded before the
        // pause.
        assertEquals(1, again.getTabStore().getCount());
        assertEquals("https://news.example/", again.getTabStore().getCurrentTab().getUrl());
    }

    /** Opens the row's dialog and answers it. */
    private void answer(int row, boolean confirm) {
        click(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.confirm_button : R.id.cancel_popup).performClick();
        // Idles so the dismissal has run; the dialog must close whichever button answers it.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearDataScreenClearsEachKindOnlyOnConfirm() {
        // Seeds one history row and one cookie so each clear can be seen removing them.
        RuntimeExceptionDao<HistoryBean, Integer> history = AppCache.getInstance(browser).getRuntimeExceptionDao(HistoryBean.class);
        history.create(new HistoryBean("https://news.example/", "News"));
        CookieManager.getInstance().setCookie("https://news.example/", "id=1");
        click(screen, R.id.clearBrowser);
        // Cancelling every row, clear all included, must leave the history and the cookie
        // untouched and show no toast.
        for (int row : new int[]{R.id.clearCache, R.id.clearHistory, R.id.clearCookies, R.id.clearWebStore, R.id.clearAll}) {
            answer(row, false);
        }
        assertEquals(1, history.countOf());
        assertEquals("id=1", CookieManager.getInstance().getCookie("https://news.example/"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each confirmed row clears only its own kind of data and names it in a toast; cache and
        // web storage are checked by their toasts alone.
        answer(R.id.clearHistory, true);
        assertEquals(0, history.countOf());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        answer(R.id.clearCookies, true);
        assertNull(CookieManager.getInstance().getCookie("https://news.example/"));
        assertEquals("Cookies cleared", ShadowToast.getTextOfLatestToast());
        answer(R.id.clearCache, true);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        answer(R.id.clearWebStore, true);
        assertEquals("Web storage cleared", ShadowToast.getTextOfLatestToast());

        // Seeds the data again so clear all can be seen removing history and cookies together.
        history.create(new HistoryBean("https://news.example/", "News"));
        CookieManager.getInstance().setCookie("https://news.example/", "id=1");
        answer(R.id.clearAll, true);
        assertEquals(0, history.countOf());
        assertNull(CookieManager.getInstance().getCookie("https://news.example/"));
        assertEquals("All browsing data cleared", ShadowToast.getTextOfLatestToast());

        // Back leaves the clear data page for the main settings page, whose engine label still
        // shows the default of a fresh process.
        click(screen, R.id.back);
        assertEquals("Default", text(R.id.textViewSearchDefault));
    }

    @Test
    public void aboutUnlocksTheDebugSettingsWhichAreSaved() {
        assertEquals(View.GONE, screen.findViewById(R.id.debugContainer).getVisibility());
        click(screen, R.id.aboutContainer);
        assertEquals("Version 2.8.9", text(R.id.about_version_text));
        // Six taps on the version line leave debug settings off; the seventh turns them on, and
        // the debug row appears once back on the main page.
        for (int i = 0; i < 6; i++) click(screen, R.id.about_version);
        assertFalse(settings.isDebugSettings());
        click(screen, R.id.about_version);
        assertTrue(settings.isDebugSettings());
        click(screen, R.id.back);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debugContainer).getVisibility());

        // Each status tap turns its flag on.
        click(screen, R.id.debugContainer);
        click(screen, R.id.debug_status);
        click(screen, R.id.customer_status);
        click(screen, R.id.leak_canary);
        ((EditText) screen.findViewById(R.id.user_agent)).setText("TestAgent/1.0");
        ((EditText) screen.findViewById(R.id.agent_choose)).setText("2");
        ((EditText) screen.findViewById(R.id.server_url)).setText("http://localhost:8080/api/");
        ((EditText) screen.findViewById(R.id.server_choose)).setText("");
        // Back from the debug page is where the switches and the text fields, as typed above, are
        // checked as stored.
        click(screen, R.id.back);
        assertTrue(settings.isDebugStatus());
        assertTrue(settings.isCustomerStatus());
        assertTrue(settings.isLeakCanary());
        assertEquals(2, settings.getAgentChoose());
        // The empty server choice field ends up stored as 1.
        assertEquals(1, settings.getServerChoose());
        assertEquals("http://localhost:8080/api/", settings.getQuickAccessUrl());

        // The user agent typed on the debug page reaches the current tab only after the screen's
        // result is delivered.
        screen.onBackPressed();
        backToBrowser();
        assertEquals("TestAgent/1.0", tabSettings().getUserAgentString());
    }

    @Test
    public void shareAndRateOpenTheirApps() {
        click(screen, R.id.shareContainer);
        // The share row starts a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT; its text must carry the store page link for the package.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.venus.browser"));
        click(screen, R.id.rateUsContainer);
        // The rate row opens the market details URI for the app's package directly.
        assertEquals("market://details?id=com.venus.browser", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
