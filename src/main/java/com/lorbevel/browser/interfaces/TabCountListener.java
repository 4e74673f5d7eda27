package com.lorbevel.browser.interfaces;

/**
 * Told by the host when a tab list loses a tab.
 */
public interface TabCountListener {
    void onTabCountChanged(int count);
}
