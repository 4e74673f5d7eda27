/*
 * Declares the hooks that a web view's chrome client and download listener call on their host
 * screen. They cover progress, title and icon, new windows, full-screen custom views, file
 * choosing and permission requests.
 */
package com.lorbevel.browser.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorbevel.browser.permission.RequestResultCallback;

import java.util.HashMap;

/**
 * What the web-app screens (WebViewActivity, FullScreenWebViewActivity) do for their web view's
 * chrome client and download listener.
 */
public interface ActivityCallbacks {
    /**
     * The outcome for requestCode comes back through callback, and params travels along with the
     * request.
     */
    void requestPermission(int requestCode, RequestResultCallback callback, HashMap<String, Object> params);

    void onProgressChanged(int progress);

    void onReceivedIcon(Bitmap icon);

    void onReceivedTitle(WebView view, String title);

    void onCreateWindow(Message resultMsg);

    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * Like the two-argument form, plus the orientation the page asks the custom view to be shown
     * in.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    void openFileChooser(ValueCallback<Uri[]> filePathCallback);
}
