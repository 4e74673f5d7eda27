package com.lorbevel.browser.cache;

import com.lorbevel.browser.view.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs of one mode (normal, or private for the secondary store), in the order they were
 * opened, and which of them is current.
 */
public final class LocalStore {

    private final List<Tab> tabs = new ArrayList<>();
    private int currentIndex = -1;

    /** The caller keeps which mode the store is for; the tabs themselves know whether they are private. */
    public LocalStore(boolean secondary) {
    }

    public int getCount() {
        return tabs.size();
    }

    /** The tab at this position, or null past the ends. */
    public Tab getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getCurrentTabIndex() {
        return currentIndex;
    }

    public Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    public int indexOf(Tab tab) {
        return tabs.indexOf(tab);
    }

    /** Adds the tab after the others and makes it current. */
    public void add(Tab tab) {
        tabs.add(tab);
        currentIndex = tabs.size() - 1;
    }

    public void setCurrentTabIndex(int position) {
        if (getTab(position) != null) currentIndex = position;
    }

    /**
     * Closes the tab at this position. The current tab stays current; if it was the one closed,
     * the tab before it (or the new first one) takes its place.
     */
    public Tab closeTab(int position) {
        Tab tab = getTab(position);
        if (tab == null) return null;
        tabs.remove(position);
        tab.close();
        if (position < currentIndex || (position == currentIndex && position > 0)) {
            currentIndex--;
        }
        if (tabs.isEmpty()) currentIndex = -1;
        return tab;
    }

    public void closeAllTabs() {
        for (Tab tab : tabs) {
            tab.close();
        }
        tabs.clear();
        currentIndex = -1;
    }
}
