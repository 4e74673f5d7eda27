package com.lorbevel.browser.sync;

/**
 * Told by PushSyncManager when the push token must be sent again and when the main screen starts
 * or resumes.
 */
public interface SyncCallback {

    void updateGcmToken();

    void onPageStart();

    void onPageResume();
}
