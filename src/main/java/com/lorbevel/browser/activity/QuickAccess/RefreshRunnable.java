/*
 * Runs on RefreshTask's Handler thread: it resets the fragment's paging and reloads the first page
 * of news, printing any exception instead of throwing it.
 */
package com.lorbevel.browser.activity.QuickAccess;

final class RefreshRunnable implements Runnable {

    final RefreshTask refreshTask;

    RefreshRunnable(RefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public final void run() {
        try {
            refreshTask.fragment.resetPaging();
            refreshTask.fragment.loadNewsFeed(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
