/*
 * Exercises the WebChromeClient the browser attaches to a tab's WebView. The tests call its
 * callbacks directly and check the browser's views, tabs, dialogs and started activities. setUp
 * starts the browser, loads one URL, and takes the current tab's WebView and its chrome client
 * from the Robolectric shadow, so each test starts with page in front. The areas covered are
 * progress, title and favicon display, with the icon saved to the cache; new windows opened and
 * closed as tabs; the geolocation prompt with its permission and location-off branches; and the
 * file chooser with its result and refusal paths.
 */
package com.lorbevel.browser.view;

import android.Manifest;
import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserChromeClientTest {

    private BrowserMainActivity browser;
    private WebView page;
    private WebChromeClient chrome;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
        browser.loadUrl("http://example.com/");
        page = browser.getTabStore().getCurrentTab().getWebView();
        chrome = shadowOf(page).getWebChromeClient();
    }

    @Test
    public void aLoadingPageShowsItsProgressTitleAndFavicon() throws Exception {
        ProgressBar progress = browser.findViewById(R.id.progress_bar);
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress below 100 shows the bar and sets its value to that progress.
        assertEquals(40, progress.getProgress());

        chrome.onReceivedTitle(page, "Example Domain");
        // The received title replaces the text in the URL field.
        assertEquals("Example Domain", ((TextView) browser.findViewById(R.id.url_text)).getText().toString());
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        chrome.onReceivedIcon(page, icon);
        assertSame(icon, ((BitmapDrawable) ((ImageView) browser.findViewById(R.id.url_favicon)).getDrawable()).getBitmap());
        // The favicon is written to the icon cache in the background, in a file keyed by host. The
        // loop polls up to 50 times at 100 ms each, about five seconds.
        File saved = FaviconTask.iconFile(BrowserApplication.getIconCache(browser), "example.com");
        for (int i = 0; i < 50 && !saved.exists(); i++) Thread.sleep(100);
        assertTrue(saved.exists());

        chrome.onProgressChanged(page, 100);
        // Reaching 100 hides the bar.
        assertEquals(View.GONE, progress.getVisibility());

        // A tab in the background doesn't move the bar.
        browser.openNewTab(false, null);
        chrome.onProgressChanged(page, 10);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aPagesWindowOpensInANewTabAndWindowCloseClosesIt() {
        // The transport travels inside a Message. Returning true means the client took the
        // request. It opens a second tab, makes that tab current, and puts the tab's WebView into
        // the transport without loading any URL itself.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome.onCreateWindow(page, false, true, message));
        assertEquals(2, browser.getTabStore().getCount());
        Tab window = browser.getTabStore().getCurrentTab();
        assertSame(window.getWebView(), transport.getWebView());
        assertNull(shadowOf(window.getWebView()).getLastLoadedUrl());

        // The new window's own chrome client handles the close. Its tab is marked closed, the
        // count falls back to one, and the first page becomes current again and the first child of
        // content_frame.
        shadowOf(window.getWebView()).getWebChromeClient().onCloseWindow(window.getWebView());
        assertEquals(1, browser.getTabStore().getCount());
        assertTrue(window.isClosed());
        assertSame(page, browser.getTabStore().getCurrentTab().getWebView());
        assertSame(page, ((android.view.ViewGroup) browser.findViewById(R.id.content_frame)).getChildAt(0));
    }

    /**
     * Records only the allow flag of each answer, so a test can tell whether the prompt was
     * answered and with what.
     */
    private static final class Answer implements GeolocationPermissions.Callback {
        final List<Boolean> answers = new ArrayList<>();

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            answers.add(allow);
        }
    }

    /**
     * The GPS and network providers are switched together, so either provider reports the same
     * state.
     */
    private static void setLocationOn(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void aGeolocationRequestAsksTheUserFirst() {
        setLocationOn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Answer answer = new Answer();
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", answer);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With location on and both permissions granted, a dialog is shown and the callback stays
        // unanswered until the user chooses.
        assertTrue(answer.answers.isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, answer.answers.size());
        // Clicking the positive button answers exactly once, with allow true.
        assertTrue(answer.answers.get(0));
    }

    @Test
    public void withoutThePermissionOrWithLocationOffNoDialogAsks() {
        setLocationOn(true);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", new Answer());
        // With the permissions denied, the client asks for them with request code 997 instead of
        // showing a dialog. A denied result for 997 then shows no dialog, so the latest dialog is
        // still the one taken before.
        assertEquals(997, shadowOf(browser).getLastRequestedPermission().requestCode);
        browser.onRequestPermissionsResult(997, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());

        setLocationOn(false);
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", new Answer());
        idle();
        // With location off, no dialog asks either. A snackbar's allow action opens the system
        // location-source settings instead.
        assertSame(before, ShadowDialog.getLatestDialog());
        View bar = browser.findViewById(R.id.snackbar_allow);
        bar.performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(browser).getNextStartedActivity().getAction());
    }

    @Test
    public void aFileInputOpensTheChooserAndGetsTheChosenFileOrNoneWhenStorageIsRefused() {
        final List<Uri[]> chosen = new ArrayList<>();
        // Returning true tells the WebView the client will call the callback itself. The client
        // starts an ACTION_CHOOSER for a result, wrapping an ACTION_GET_CONTENT intent.
        assertTrue(chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null));
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());

        Uri file = Uri.parse("content://files/photo.jpg");
        // A RESULT_OK result carrying a data URI reaches the callback as an array whose first
        // element is that URI.
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, chosen.size());
        assertEquals(file, chosen.get(0)[0]);

        // Storage refused (asked before Android 13): the page is told no file was chosen.
        HashMap<String, Object> refused = new HashMap<>();
        refused.put("filePathCallback", (ValueCallback<Uri[]>) chosen::add);
        ((BrowserChromeClient) chrome).handleResult(1005, false, refused);
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));
    }
}
