package com.lorbevel.browser.navigation;

import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.lorbevel.browser.view.Tab;

import java.util.HashMap;

/**
 * The browser screen as its fragments, tab pages and web view clients see it. BrowserMainActivity
 * implements it.
 */
public interface BrowserNavigator {

    /** The normal tabs. */
    LocalStore getNormalTabs();

    /** The private tabs. */
    LocalStore getPrivateTabs();

    /** The tabs of the mode being browsed in. */
    LocalStore getTabModel();

    /** Closes the tab at this position of the list that the tab manager shows. */
    void closeTab(int position);

    void closeTab(Tab tab);

    /** Makes the tab at this position of the normal or the private list the current one. */
    void switchToTab(int position, boolean isPrivate);

    /** Opens a tab on the url, or on the home page for null, and makes it current. */
    void openNewTab(boolean isPrivate, String url);

    void updateTab(Tab tab);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title, String url);

    void onCreateWindow(Message resultMsg);

    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    void openFileChooser(ValueCallback<Uri[]> filePathCallback);

    void requestPermission(int requestCode, RequestResultCallback callback, HashMap<String, Object> params);

    void startDownload(String fileName, String url);

    /**
     * Opens the url in the web-app screen (WebViewActivity) under the title, with the options its
     * extras "webview_..." carry.
     */
    void openUrl(String url, String title, boolean titleUpdate, boolean interstitialStart, boolean interstitialClose,
                 Integer launchIntent, Integer multimedia, Integer videoFullScreen, Integer multiWindows,
                 Integer swipeRefresh, boolean fromServices, boolean bannerAd);

    /** Loads the url in the current tab. */
    void openUrl(String url, Integer multimedia, Integer videoFullScreen, Integer swipeRefresh);

    /** Opens the installed app of this package. */
    void openUrl(String packageName);

    /** Opens a top app's url in the full-screen web-app screen, dressed as the app. */
    void openApp(String url, String title, String iconUrl, Integer interstitialStart, Integer interstitialClose,
                 String backgroundColor, Integer landscape, Integer multimedia, Integer videoFullScreen,
                 Integer swipeRefresh);

    /** Shows the page over the browser screen; back returns from it. */
    void showFragment(Fragment fragment);

    /** Shows the downloads recorded from Android's download manager. */
    void openDownloads();

    /** Shows the fast downloads of the in-app downloader. */
    void openFastDownloads();

    /** Lists the bookmarks (0) or the visited pages (1); a tap opens the page in the current tab. */
    void showBookmarksOrHistory(int which);

    /** Clears the cache, the visited pages, the cookies and the web storage. */
    void clearBrowsingData();

    /** Browses in the private tabs, or back in the normal ones; a url opens in a new tab of that mode. */
    void setPrivateMode(boolean isPrivate, String url);

    void openSettings();

    /** Recommends the app through the app the user picks. */
    void share();
}
