/*
 * Checks, under Robolectric, how the browser activity handles the intent behind a tapped push
 * notification. Each test builds that intent with tap(). It then either launches the activity with
 * the intent or hands it as a new intent to the activity already running. Last, it reads the URL
 * most recently given to the current tab's WebView, or the screen that was started next. setUp
 * resets the process state and marks a first-time user before any activity is built.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    @Before
    public void setUp() {
        freshProcess();
        // Runs before any activity is built in a test, so the browser starts with this setting
        // already written.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).markFirstTimeUser();
    }

    /** The intent AppFirebaseMessagingService puts behind a notification. */
    private static Intent tap(String url, boolean webStatus) {
        // Only url and webStatus vary between calls. The two tests show that webStatus false leads
        // to a browser tab and true to the web-app screen.
        return new Intent(RuntimeEnvironment.getApplication(), BrowserMainActivity.class)
                .putExtra("push_Id", 7).putExtra("click_to_action", "").putExtra("launchURL", url)
                .putExtra("openReport", "false").putExtra("title", "Cricket score").putExtra("webStatus", webStatus)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static String loaded(BrowserMainActivity browser) {
        // The Robolectric WebView shadow records the last URL passed to loadUrl, so no page has to
        // load for this to return it.
        return shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void aTapOpensItsUrlInATabAndAnotherTapInAnother() {
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class, tap("https://news.example/1", false)).setup();
        BrowserMainActivity browser = controller.get();
        assertEquals(1, browser.getTabStore().getCount());
        assertEquals("https://news.example/1", loaded(browser));

        // Delivers the second tap to the same activity instance, the path a tap takes while the
        // browser is open. The counts that follow expect a second tab, not the first tab reused.
        controller.newIntent(tap("https://news.example/2", false));
        assertEquals(2, browser.getTabStore().getCount());
        assertEquals("https://news.example/2", loaded(browser));
    }

    @Test
    public void aWebViewPushOpensTheWebAppScreen() {
        Robolectric.buildActivity(BrowserMainActivity.class, tap("https://score.example/", true)).setup();
        // The activity started after the browser is expected to be the web-app screen, with the
        // page as the first child of webview_frame and the notification title in its title bar.
        Activity screen = next();
        assertEquals(WebViewActivity.class, screen.getClass());
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_frame)).getChildAt(0);
        assertEquals("https://score.example/", shadowOf(page).getLastLoadedUrl());
        assertEquals("Cricket score", ((TextView) screen.findViewById(R.id.webview_title_text)).getText().toString());
    }
}
