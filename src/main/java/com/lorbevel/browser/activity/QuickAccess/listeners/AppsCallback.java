package com.lorbevel.browser.activity.QuickAccess.listeners;

import com.lorbevel.browser.beans.VersionBean;

/**
 * Implemented by listeners of ContentApiStore, which calls the no-argument method, and of
 * AppVersionNotifier, which passes the previous and new table versions.
 */
public interface AppsCallback {

    /**
     * called when the listeners are notified without version data
     */
    void onNotified();

    /**
     * called with the previous and the new table version
     * @param lastVersion - previous table version
     * @param newVersion - new table version
     */
    void onNotified(VersionBean.TableVersion lastVersion,
                    VersionBean.TableVersion newVersion);
}
