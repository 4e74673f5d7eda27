package com.lorbevel.browser.activity.FullScreenWebApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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
import com.venus.browser.R;

import java.util.HashMap;

/**
 * A web app's screen: the page of the extra "webview_url" in one web view, under its title.
 */
public class WebViewActivity extends AppCompatActivity implements ActivityCallbacks {

    private static final int FILE_CHOOSER_REQUEST = 1005;

    protected BrowserWebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private PermissionRequester permissions;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        permissions = new PermissionRequester(this);
        progressBar = findViewById(R.id.webview_progress);
        titleView = findViewById(R.id.webview_title_text);
        titleView.setText(getIntent().getStringExtra("webview_title"));
        webView = new BrowserWebView(this);
        webView.setupView();
        webView.applySettings(AppSettings.getInstance(this), false);
        webView.setWebChromeClient(new BrowserChromeClient(this, null));
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new ActivityDownloadListener(this));
        ((FrameLayout) findViewById(R.id.webview_frame)).addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra("webview_ad_oncreate", false)) {
            AdManager.getInstance(this).showInterstitial(this);
        }
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @Override
    public void onBackPressed() {
        if (customView != null) {
            onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void requestPermission(int requestCode, RequestResultCallback callback, HashMap<String, Object> params) {
        permissions.request(requestCode, callback, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissions.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        titleView.setText(title);
    }

    /** A page's new window is not opened here: the page stays as it is. */
    @Override
    public void onCreateWindow(Message resultMsg) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
        setRequestedOrientation(requestedOrientation);
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            Uri file = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(file != null ? new Uri[]{file} : null);
            filePathCallback = null;
        }
    }
}
