package com.lorbevel.browser.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.BitmapLoader;
import com.lorbevel.browser.navigation.BrowserNavigator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One browser tab: its web view with the browser's clients on it, and what the tab lists show of
 * it. A tab on the home page holds the blank page HOME_URL; a tab made for a page's new window
 * starts with no page until that page loads into it.
 */
public class Tab {

    public static final String HOME_URL = "data:text/html,<html><body></body></html>";

    /** Thumbnails are kept on disk by tab id, so ids go on from the clock rather than from 1. */
    private static final AtomicInteger ids = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    private final int id = ids.incrementAndGet();
    private final Activity activity;
    private final BrowserWebView webView;
    private final TabInfo tabInfo = new TabInfo();
    private final boolean incognito;
    private boolean foreground;
    private boolean closed;
    private Bitmap thumbnail;

    public Tab(Activity activity, boolean incognito, String url) {
        this.activity = activity;
        this.incognito = incognito;
        webView = new BrowserWebView(activity);
        webView.setupView();
        webView.applySettings(AppSettings.getInstance(activity), incognito);
        webView.setWebChromeClient(new BrowserChromeClient(activity, this));
        webView.setWebViewClient(new TabClient());
        webView.setDownloadListener(new DownloadPopupListener(activity));
        if (url != null) loadUrl(url);
    }

    public void loadUrl(String url) {
        tabInfo.url = url;
        tabInfo.title = null;
        tabInfo.favicon = null;
        webView.loadUrl(url);
    }

    public int getId() {
        return id;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public TabInfo getTabInfo() {
        return tabInfo;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public String getUrl() {
        return tabInfo.url;
    }

    /** The page's title, or its address until the page gives one. */
    public String getTitle() {
        return tabInfo.title != null ? tabInfo.title : tabInfo.url;
    }

    public Bitmap getFavicon() {
        return tabInfo.favicon;
    }

    public boolean isHome() {
        return HOME_URL.equals(tabInfo.url);
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isValid() {
        return !closed;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Draws the frame the page fills, at half size, as the tab's thumbnail and keeps it for the tab
     * lists. A tab not on screen keeps the thumbnail it had.
     */
    public void captureThumbnail() {
        View frame = (View) webView.getParent();
        if (frame == null || frame.getWidth() == 0 || frame.getHeight() == 0) return;
        thumbnail = Bitmap.createBitmap(frame.getWidth() / 2, frame.getHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnail);
        canvas.scale(0.5f, 0.5f);
        frame.draw(canvas);
        BitmapLoader.getInstance(activity).cacheBitmap(id, thumbnail);
    }

    public void close() {
        closed = true;
        foreground = false;
        webView.stopLoading();
        webView.destroy();
    }

    /** What the chrome client learns about the page. */
    public static final class TabInfo {
        private String url = "";
        private String title;
        private Bitmap favicon;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFavicon(Bitmap favicon) {
            this.favicon = favicon;
        }
    }

    private final class TabClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals(tabInfo.url)) {
                tabInfo.url = url;
                tabInfo.title = null;
                tabInfo.favicon = favicon;
            }
            ((BrowserNavigator) activity).updateTab(Tab.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!incognito && URLUtil.isNetworkUrl(url)) recordVisit(url, getTitle());
        }
    }

    /** Adds the page to the History table, or counts one more visit of it, off the main thread. */
    private void recordVisit(final String url, final String title) {
        AppCache.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RuntimeExceptionDao<HistoryBean, Integer> history = AppCache.getInstance(activity).getRuntimeExceptionDao(HistoryBean.class);
                HistoryBean visit = history.queryForId(url.hashCode());
                if (visit == null) visit = new HistoryBean(url, title);
                long now = System.currentTimeMillis();
                visit.setTitle(title);
                visit.setCount(visit.getCount() + 1);
                visit.setTime(now);
                visit.setVisitedTime(now);
                visit.setPosition(now);
                history.createOrUpdate(visit);
            }
        });
    }
}
