/*
 * Keeps one shared list of callbacks and, on each event, calls the matching method on every
 * registered callback, in registration order. All methods lock the one instance.
 */
package com.lorbevel.browser.sync;

import java.util.ArrayList;

/**
 * Hands push-token and main-screen lifecycle events on to the registered callbacks.
 */
public final class PushSyncManager {

    private static PushSyncManager instance;
    private final ArrayList<SyncCallback> callbacks = new ArrayList<>();

    private PushSyncManager() {
    }

    public static synchronized PushSyncManager getInstance() {
        if (instance == null) {
            instance = new PushSyncManager();
        }
        return instance;
    }

    public synchronized void register(SyncCallback callback) {
        // Duplicates are skipped, so a callback registered twice is told once per event.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void syncToken() {
        // Loops over a copy, so a callback that registers another during dispatch does not break
        // the loop.
        for (SyncCallback callback : new ArrayList<>(callbacks)) callback.updateGcmToken();
    }

    public synchronized void pageStarted() {
        for (SyncCallback callback : new ArrayList<>(callbacks)) callback.onPageStart();
    }

    public synchronized void pageResumed() {
        for (SyncCallback callback : new ArrayList<>(callbacks)) callback.onPageResume();
    }
}
