/*
 * Checks how the browser opens web apps in their own screens and how those screens apply the flags
 * they are given. Each test resets the process, starts the content server, sets Top Apps to one
 * flat list and starts the browser. The screen under test is reached through openUrl or openApp on
 * the browser, or by tapping an item in one of its list fragments, and is picked up with next().
 * Page events are simulated by calling the WebChromeClient that the screen installed on its newest
 * WebView. The tests then assert on the title bar, swipe layout, window, orientation, task
 * description and ad views. The tall-screen qualifier gives the lists room to lay out more items
 * as children.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.QuickServicesFragment;
import com.lorbevel.browser.activity.QuickAccess.TopAppsFragment;
import com.lorbevel.browser.activity.QuickAccess.service.ServiceFragment;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.server.ContentServer;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.lorbevel.browser.TestSupport.await;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.next;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WebAppTest {

    /**
     * Holds the icon image written for the openApp check; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The browser started in setUp; every screen under test is opened from it.
     */
    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        // Started ahead of startBrowser, so it is already running when the browser first comes up.
        ContentServer.start(RuntimeEnvironment.getApplication());
        // Top Apps as one flat list.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setSortSwitchStatus(false);
        browser = startBrowser();
    }

    /** The web-app screen the navigator opens as a list does, with these flags. */
    private WebViewActivity open(boolean titleUpdate, boolean adOnClose, int videoFullScreen, int multiWindows,
                                 int swipeRefresh, boolean bannerAd) {
        // Flags not under test are passed as false or 0; in these tests the int flags use 1 for on
        // and 0 for off.
        browser.openUrl("https://app.example/", "Radio", titleUpdate, false, adOnClose, 0, 0, videoFullScreen,
                multiWindows, swipeRefresh, false, bannerAd);
        return (WebViewActivity) next();
    }

    private static FrameLayout frame(Activity screen) {
        return screen.findViewById(R.id.webview_frame);
    }

    private static WebView page(Activity screen) {
        // The newest WebView is the frame's last child: a window opened by the page is added on
        // top of the first one, and back removes it again.
        return (WebView) frame(screen).getChildAt(frame(screen).getChildCount() - 1);
    }

    private static WebChromeClient chrome(Activity screen) {
        // Robolectric's shadow exposes the client the screen set, so tests can fire progress,
        // title, window and file events without a real page.
        return shadowOf(page(screen)).getWebChromeClient();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.webview_title_text)).getText().toString();
    }

    /**
     * Returns the view of the browser's first fragment of the given class; if none is attached, an
     * AssertionError naming the class fails the test.
     */
    private <T extends Fragment> View tab(Class<T> type) {
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    /** The view in the list that shows the text. */
    private static View shown(View list, String text) {
        // Depth-first search: an exactly matching TextView is returned, a ViewGroup's children are
        // searched in order with the first hit winning, and anything else yields null.
        if (list instanceof TextView && text.equals(((TextView) list).getText().toString())) return list;
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = shown(((ViewGroup) list).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item of the list that shows the text, once the list shows it. */
    private static void tap(View list, String text) {
        // The list may fill later, so await polls until the text appears, and the search is then
        // repeated to get the view.
        await(() -> shown(list, text) != null);
        View item = shown(list, text);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }

    @Test
    public void theServicesListsOpenTheWebAppScreenWithEachItemsFlags() {
        View services = tab(ServiceFragment.class);
        // Waits until the grid exists and holds exactly three laid-out items; the image of the
        // first item is what opens the screen.
        await(() -> services.findViewById(R.id.grid_recyclerview) != null
                && ((RecyclerView) services.findViewById(R.id.grid_recyclerview)).getChildCount() == 3);
        ((RecyclerView) services.findViewById(R.id.grid_recyclerview)).getChildAt(0).findViewById(R.id.service_imageview).performClick();
        WebViewActivity videos = (WebViewActivity) next();
        assertTrue(shadowOf(page(videos)).getLastLoadedUrl().endsWith("/pages/videos"));
        // For Videos the item's own name stays in the title even after the page reports one, and
        // pull-to-refresh stays off.
        chrome(videos).onReceivedTitle(page(videos), "Clips");
        assertEquals("Videos", title(videos));
        assertFalse(videos.findViewById(R.id.webview_swipe).isEnabled());

        View quickServices = tab(QuickServicesFragment.class);
        tap(quickServices, "Government");
        WebViewActivity government = (WebViewActivity) next();
        assertTrue(shadowOf(page(government)).getLastLoadedUrl().endsWith("/pages/gov"));
        // Government also starts with its item name, but unlike Videos it takes the page's title
        // afterwards and allows pull-to-refresh, so each list item carries its own flags.
        assertEquals("Government", title(government));
        chrome(government).onReceivedTitle(page(government), "Forms");
        assertEquals("Forms", title(government));
        assertTrue(government.findViewById(R.id.webview_swipe).isEnabled());
    }

    @Test
    public void aTopAppOpensFullScreenInItsOrientationAndColoursUnderItsName() throws Exception {
        tap(tab(TopAppsFragment.class), "Movies");
        FullScreenWebViewActivity movies = (FullScreenWebViewActivity) next();
        assertTrue(shadowOf(page(movies)).getLastLoadedUrl().endsWith("/pages/movies"));
        // Full-screen window flag set, title bar hidden, landscape requested and a black page
        // background, with the task shown as Movies in black.
        assertTrue((movies.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, movies.findViewById(R.id.webview_title_text).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, movies.getRequestedOrientation());
        assertEquals(Color.BLACK, shadowOf(page(movies)).getBackgroundColor());
        assertEquals("Movies", taskDescription(movies).getLabel());
        assertEquals(Color.BLACK, taskDescription(movies).getPrimaryColor());

        // A video shown full screen turns the screen as it asks, and back gives the app's turn again.
        chrome(movies).onShowCustomView(new View(movies), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, new Hidden());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, movies.getRequestedOrientation());
        movies.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, movies.getRequestedOrientation());

        // Another app's icon, once loaded, goes with its name; it stands upright.
        File icon = folder.newFile("mail.png");
        // A real 48x48 PNG on disk, so the screen has a decodable file URI to turn into the task
        // icon.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", icon);
        // The icon is given as a file URI and the colour as a hex string; the trailing int flags
        // are left at 0, and the screen comes up portrait.
        browser.openApp("https://mail.example/", "Mail", Uri.fromFile(icon).toString(), 0, 0, "#1565C0", 0, 0, 0, 0);
        final Activity mail = next();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mail.getRequestedOrientation());
        // The icon arrives later, so the test waits for it before checking the label and colour.
        await(() -> taskDescription(mail).getIcon() != null);
        assertEquals("Mail", taskDescription(mail).getLabel());
        assertEquals(Color.parseColor("#1565C0"), taskDescription(mail).getPrimaryColor());
    }

    /**
     * Reads the private field that Activity fills from setTaskDescription; if reflection fails,
     * the test fails with an AssertionError.
     */
    private static ActivityManager.TaskDescription taskDescription(Activity screen) {
        try {
            Field task = Activity.class.getDeclaredField("mTaskDescription");
            task.setAccessible(true);
            return (ActivityManager.TaskDescription) task.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTitleBarShowsTheProgressAndFollowsThePagesTitleOnlyWhereAsked() {
        WebViewActivity screen = open(true, false, 0, 0, 0, false);
        ProgressBar progress = screen.findViewById(R.id.webview_progress);
        // Progress below 100 shows the bar at that value; 100 hides it.
        chrome(screen).onProgressChanged(page(screen), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome(screen).onProgressChanged(page(screen), 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The first title is the name passed to openUrl; with titleUpdate true, the page's title
        // then replaces it.
        assertEquals("Radio", title(screen));
        chrome(screen).onReceivedTitle(page(screen), "Radio Live");
        assertEquals("Radio Live", title(screen));

        // With titleUpdate false, the page title is ignored and the name stays.
        screen = open(false, false, 0, 0, 0, false);
        chrome(screen).onReceivedTitle(page(screen), "Radio Live");
        assertEquals("Radio", title(screen));
    }

    @Test
    public void aPullReloadsThePageWhereAskedUntilItHasLoaded() throws Exception {
        // swipeRefresh 1 enables the layout.
        WebViewActivity screen = open(false, false, 0, 0, 1, false);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.webview_swipe);
        assertTrue(swipe.isEnabled());
        // The listener the screen registered is read reflectively and invoked directly, after
        // setRefreshing(true) to match the state a pull leaves.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // One reload results, and full progress then clears the refreshing spinner.
        assertEquals(1, shadowOf(page(screen)).getReloadInvocations());
        chrome(screen).onProgressChanged(page(screen), 100);
        assertFalse(swipe.isRefreshing());

        // swipeRefresh 0 leaves the layout disabled.
        assertFalse(open(false, false, 0, 0, 0, false).findViewById(R.id.webview_swipe).isEnabled());
    }

    @Test
    public void aPagesNewWindowOpensOverItWhereAskedAndBackClosesIt() {
        WebViewActivity screen = open(false, false, 0, 1, 0, false);
        WebView first = page(screen);
        assertTrue(first.getSettings().supportMultipleWindows());
        // Builds the message a page would send: its obj is a transport bound to the first view,
        // into which the screen is expected to put the new WebView.
        WebView.WebViewTransport transport = first.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        // Returning true accepts the window; the new view is stacked on the first in the same
        // frame and becomes page().
        assertTrue(chrome(screen).onCreateWindow(first, false, true, message));
        assertEquals(2, frame(screen).getChildCount());
        assertSame(transport.getWebView(), page(screen));

        // Back first closes the popup view and keeps the screen open.
        screen.onBackPressed();
        assertSame(first, page(screen));
        assertFalse(screen.isFinishing());

        // Without multiWindows, the WebView's settings do not allow multiple windows.
        assertFalse(page(open(false, false, 0, 0, 0, false)).getSettings().supportMultipleWindows());
    }

    /**
     * Counts onCustomViewHidden calls, so tests can see whether, and how often, the screen
     * released the video.
     */
    private static final class Hidden implements WebChromeClient.CustomViewCallback {
        int calls;

        @Override
        public void onCustomViewHidden() {
            calls++;
        }
    }

    @Test
    public void aVideoGoesFullScreenOnlyWhereAsked() {
        WebViewActivity screen = open(false, false, 1, 0, 0, false);
        View video = new View(screen);
        Hidden hidden = new Hidden();
        chrome(screen).onShowCustomView(video, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, hidden);
        // The video is attached straight to the window's decor view, covering the screen, and its
        // requested orientation is applied.
        assertSame(screen.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Back detaches the video, reports it hidden exactly once and keeps the screen open.
        screen.onBackPressed();
        assertEquals(null, video.getParent());
        assertEquals(1, hidden.calls);
        assertFalse(screen.isFinishing());

        screen = open(false, false, 0, 0, 0, false);
        hidden = new Hidden();
        // Reuses the detached video view. With videoFullScreen 0 the screen refuses at once: the
        // view is never attached, the callback fires once and the orientation stays unspecified.
        chrome(screen).onShowCustomView(video, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, hidden);
        assertEquals(null, video.getParent());
        assertEquals(1, hidden.calls);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
    }

    @Test
    public void aFileInputOpensTheChooserAndGetsTheChosenFile() {
        WebViewActivity screen = open(false, false, 0, 0, 0, false);
        final List<Uri[]> chosen = new ArrayList<>();
        // Returning true means the screen takes charge of the callback; null chooser params are
        // accepted.
        assertTrue(chrome(screen).onShowFileChooser(page(screen), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null));
        // The screen starts a chooser for result wrapping a GET_CONTENT intent; feeding back
        // RESULT_OK with a data URI delivers that URI as the first element of the array.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://files/form.pdf");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen.get(0)[0]);
    }

    @Test
    public void aBannerShowsUnderThePageAndAnInterstitialOnLeavingWhereAsked() {
        WebViewActivity screen = open(false, true, 0, 0, 0, true);
        // bannerAd puts an ad view as the first child of the banner container.
        assertTrue(((ViewGroup) screen.findViewById(R.id.webview_banner)).getChildAt(0) instanceof VmaxAdView);
        // With adOnClose, back shows a dialog whose content is an ad view, and the screen still
        // finishes.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof VmaxAdView);
        assertTrue(screen.isFinishing());

        // Dismissed so the later check can rely on the latest dialog staying this one.
        dialog.dismiss();
        screen = open(false, false, 0, 0, 0, false);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.webview_banner)).getChildCount());
        screen.onBackPressed();
        // Without the flags there is no banner and back opens no new dialog: the latest dialog is
        // still the earlier one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());
    }
}
