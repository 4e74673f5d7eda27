package com.lorbevel.browser.request;

import android.app.Activity;

import com.lorbevel.browser.view.Tab;

/**
 * The screen a Loader shows its tabs on (BrowserMainActivity). A new screen replaces the old one
 * through Loader.setRequest.
 */
public interface LoadRequest {

    /** The activity the tabs' web views are made in. */
    Activity getHostActivity();

    /** Shows this tab as the current one: its page, or the home page while it has none. */
    void showTab(Tab tab);

    /** A tab has gone from the loader's store, which now holds count tabs. */
    void onTabClosed(Tab tab, int count);
}
