package com.lorbevel.browser.activity.QuickAccess.listeners;

import com.lorbevel.browser.beans.VersionBean;

/**
 * Receives the table version that VersionStore.notifyListeners passes to every registered
 * listener.
 */
public interface VersionListener {

    /**
     *
     * @param tableVersion the table version passed to the listeners
     */
    void onNotified(VersionBean.TableVersion tableVersion);
}
