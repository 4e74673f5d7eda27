package com.lorbevel.browser.loader;

import android.os.Message;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.URLUtil;

import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.controller.AppRegistry;
import com.lorbevel.browser.request.LoadRequest;
import com.lorbevel.browser.view.Tab;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens, loads, switches and closes the tabs of one mode: the normal tabs, or the private ones
 * for the secondary loader. The tabs live in AppRegistry's store of the same mode.
 */
public final class Loader {

    private LoadRequest request;
    private final boolean secondary;

    public Loader(LoadRequest request, boolean secondary) {
        this.request = request;
        this.secondary = secondary;
    }

    public void setRequest(LoadRequest request) {
        this.request = request;
    }

    public LocalStore getStore() {
        return secondary ? AppRegistry.getInstance().initSecondaryStore() : AppRegistry.getInstance().initPrimaryStore();
    }

    /** Opens a tab on the url (the home page for null), makes it current and shows it. */
    public Tab newTab(String url) {
        return open(url != null ? url : Tab.HOME_URL);
    }

    /** Opens a tab for the window a page asked for; the page loads into it through resultMsg. */
    public void newWindow(Message resultMsg) {
        Tab tab = open(null);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab.getWebView());
        resultMsg.sendToTarget();
    }

    private Tab open(String url) {
        Tab tab = new Tab(request.getHostActivity(), secondary, url);
        getStore().add(tab);
        request.showTab(tab);
        return tab;
    }

    /** Loads an address, or the search results for words, in the current tab. */
    public void loadUrl(String text) {
        Tab tab = getStore().getCurrentTab();
        String url = toUrl(text.trim());
        if (tab == null) {
            newTab(url);
        } else {
            tab.loadUrl(url);
            request.showTab(tab);
        }
    }

    public void switchTo(int position) {
        LocalStore store = getStore();
        store.setCurrentTabIndex(position);
        if (store.getCurrentTab() != null) request.showTab(store.getCurrentTab());
    }

    public void closeTab(int position) {
        LocalStore store = getStore();
        Tab tab = store.closeTab(position);
        if (tab != null) request.onTabClosed(tab, store.getCount());
    }

    /**
     * An address with a scheme is kept as it is, one without gets http://, and anything else is
     * searched for with the engine chosen in the settings.
     */
    private String toUrl(String text) {
        if (URLUtil.isValidUrl(text) && !text.contains(" ")) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return URLUtil.guessUrl(text);
        }
        try {
            return searchUrl() + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The settings' engines in their order: Default, Airfind, Google, Bing, Yahoo. */
    private String searchUrl() {
        AppSettings settings = AppSettings.getInstance(request.getHostActivity());
        switch (settings.getSearch()) {
            case 2:
                return "https://www.google.com/search?q=";
            case 3:
                return "https://www.bing.com/search?q=";
            case 4:
                return "https://search.yahoo.com/search?p=";
            default:
                // Default and Airfind search with the search URL setting.
                return settings.getSearchUrl();
        }
    }
}
