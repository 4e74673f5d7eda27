package com.lorbevel.browser.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorbevel.browser.cache.AppSettings;

/**
 * The web view of a tab or a web-app screen, set up as the browser wants it and following the
 * user's settings.
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
    }

    /** What every web view of the app has, whatever the settings. */
    public void setupView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setSaveEnabled(true);
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /** The user's settings; a private web view keeps no cache or form data. */
    public void applySettings(AppSettings preferences, boolean incognito) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(preferences.isJavaEnabled());
        settings.setJavaScriptCanOpenWindowsAutomatically(preferences.isNewWindows());
        settings.setSupportMultipleWindows(preferences.isNewWindows());
        settings.setBlockNetworkImage(preferences.isBlockImages());
        settings.setLoadsImagesAutomatically(!preferences.isBlockImages());
        settings.setGeolocationEnabled(preferences.isLocation());
        settings.setUseWideViewPort(preferences.isWideViewport());
        settings.setLoadWithOverviewMode(preferences.isOverviewMode());
        settings.setTextZoom(preferences.getTextSize());
        settings.setDefaultTextEncodingName(preferences.getTextEncoding());
        settings.setUserAgentString(preferences.getUserAgentString(settings.getUserAgentString()));
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        settings.setSaveFormData(!incognito && preferences.isPasswordsEnabled());
        CookieManager.getInstance().setAcceptCookie(preferences.isCookiesEnabled());
    }
}
