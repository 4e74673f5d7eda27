/*
 * Builds one screen from intent extras: the flags read in onCreate decide the pages' multi-window
 * support, pull to refresh, full-screen video and ads, and then the main page loads the url. Pages
 * are stacked in one FrameLayout: newPage adds each on top, page() returns the topmost, and back
 * walks history, then pops windows, then closes the screen. The callback methods update the
 * progress bar, the title, the window stack and the full-screen video view.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.callback.ActivityCallbacks;
import com.lorbevel.browser.permission.PermissionRequester;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.lorbevel.browser.view.ActivityDownloadListener;
import com.lorbevel.browser.view.BrowserChromeClient;
import com.lorbevel.browser.view.BrowserWebView;
import com.lorbevel.browser.view.FileChooser;
import com.venus.browser.R;

import java.util.HashMap;

/**
 * A web app's screen: the page of the extra "webview_url" under its title, with the options the
 * other "webview_..." extras ask for (the page's title, new windows, pull to refresh, full-screen
 * video, interstitials on opening and closing, a banner ad).
 */
public class WebViewActivity extends AppCompatActivity implements ActivityCallbacks {


    /**
     * The screen's own page at the bottom of the stack; back never removes it, and it is destroyed
     * only in onDestroy.
     */
    protected BrowserWebView webView;
    /** The screen's orientation when no video is shown full screen. */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private FrameLayout frame;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView titleView;
    private boolean titleUpdate;
    private boolean multiWindow;
    private boolean videoFullScreen;
    /**
     * Read from the extra "webview_title_onclose"; when true, an interstitial is shown as back
     * closes the screen.
     */
    private boolean adOnClose;
    private boolean bannerAd;
    private PermissionRequester permissions;
    /**
     * The full-screen video view while one is shown, else null; onBackPressed and onHideCustomView
     * test it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private final FileChooser fileChooser = new FileChooser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        permissions = new PermissionRequester(this);
        progressBar = findViewById(R.id.webview_progress);
        titleView = findViewById(R.id.webview_title_text);
        titleView.setText(intent.getStringExtra("webview_title"));
        titleUpdate = intent.getBooleanExtra("webview_title_update", false);
        multiWindow = intent.getIntExtra("webview_multiwindow", 0) == 1;
        videoFullScreen = intent.getIntExtra("webview_video_fullscreens", 0) == 1;
        adOnClose = intent.getBooleanExtra("webview_title_onclose", false);
        bannerAd = intent.getBooleanExtra("webview_banner_ad", false);
        frame = findViewById(R.id.webview_frame);
        // frame and multiWindow must be set before this call, because newPage reads both.
        webView = newPage();
        swipeRefresh = findViewById(R.id.webview_swipe);
        // Only 1 enables the pull; a missing extra or any other value leaves it off.
        swipeRefresh.setEnabled(intent.getIntExtra("webview_swipe_refresh", 0) == 1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page() reloads the topmost page, which may be an opened window rather than
                // webView.
                page().reload();
            }
        });
        // The pull reloads only from the top of the page.
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return page().canScrollVertically(-1);
            }
        });
        if (bannerAd) {
            AdManager.showBanner((ViewGroup) findViewById(R.id.webview_banner), this);
        }
        if (getIntent().getBooleanExtra("webview_ad_oncreate", false)) {
            AdManager.getInstance(this).showInterstitial(this);
        }
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    /** A web view set up as the screen's pages are, shown over the ones before it. */
    private BrowserWebView newPage() {
        BrowserWebView page = new BrowserWebView(this);
        page.setupView();
        page.applySettings(AppSettings.getInstance(this), false);
        // Set on every page, so a window opened from a window can open further windows too.
        page.getSettings().setSupportMultipleWindows(multiWindow);
        page.setWebChromeClient(new BrowserChromeClient(this, null));
        // A plain WebViewClient keeps link loads inside this web view.
        page.setWebViewClient(new WebViewClient());
        page.setDownloadListener(new ActivityDownloadListener(this));
        // Added full size as the last child, so it covers the pages before it; the child order is
        // the window stack that page() reads.
        frame.addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    /** The page shown: the last window opened, or the screen's own page. */
    private WebView page() {
        // Not null after onCreate, since webView is the first child and back never removes it.
        return (WebView) frame.getChildAt(frame.getChildCount() - 1);
    }

    @Override
    public void onBackPressed() {
        // Order matters: a shown video closes first, then the top page's history is used, then the
        // top window is popped, and only the screen's own page with no history lets the screen
        // close.
        WebView page = page();
        if (customView != null) {
            onHideCustomView();
        } else if (page.canGoBack()) {
            page.goBack();
        } else if (page != webView) {
            // Once this page is removed, the page under it becomes page().
            frame.removeView(page);
            page.destroy();
        } else {
            if (adOnClose) {
                AdManager.getInstance(this).showInterstitial(this);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (bannerAd) {
            AdManager.releaseBanner();
        }
        // Every page in the stack is destroyed, opened windows included, not only webView.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            ((WebView) frame.getChildAt(i)).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void requestPermission(int requestCode, RequestResultCallback callback, HashMap<String, Object> params) {
        permissions.request(requestCode, callback, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the requester that made the request in requestPermission.
        this.permissions.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // Example: 40 shows the bar at 40; 100 hides it and also stops the pull-to-refresh spinner
        // started by a reload.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        if (progress == 100) swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Without the extra, the title stays the one from "webview_title".
        if (titleUpdate) titleView.setText(title);
    }

    /** A page's new window opens over it where the screen was asked for windows; back closes it. */
    @Override
    public void onCreateWindow(Message resultMsg) {
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newPage());
        // sendToTarget hands the new web view back to the page that asked for the window, so it
        // must follow setWebView.
        resultMsg.sendToTarget();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A video goes full screen only where the screen was asked for it.
        if (!videoFullScreen) {
            // Telling the callback at once dismisses the request, so the video stays inside the
            // page.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
        // The page's requested orientation applies only when videos may go full screen;
        // onHideCustomView restores orientation afterwards.
        if (videoFullScreen) setRequestedOrientation(requestedOrientation);
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // A second hide, or one when no video is shown, does nothing.
        if (customView == null) return;
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        // Cleared so that the next back press goes to the page's history again.
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Restores the screen's orientation, which stays UNSPECIFIED unless a subclass sets it.
        setRequestedOrientation(orientation);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // The chosen files come back through onActivityResult below.
        fileChooser.open(this, filePathCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the chooser along with its request code.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }
}
