/*
 * Keeps one shared list of VersionListener objects and passes a table version to each of them, in
 * the order they were added. It needs no context and starts no fetch, and it offers no way to
 * remove a listener.
 */
package com.lorbevel.browser.activity.QuickAccess.listeners;

import com.lorbevel.browser.beans.VersionBean;

import java.util.ArrayList;

public class VersionStore {

    private static VersionStore instance = null;
    private ArrayList<VersionListener> listeners = new ArrayList<VersionListener>() ;
    private String TAG = VersionStore.class.getName();

    private VersionStore() {

    }

    public static VersionStore getInstance() {
        if (instance == null) {
            instance = new VersionStore();

            return instance;
        } else {
            return instance;
        }
    }

    /**
     * attaches a listener to the list
     * @param l - listener that needs to attach
     */
    public final void addListener(VersionListener l){

        // A listener already in the list is skipped, so each one is called once per notification.
        if(!listeners.contains(l)){
            listeners.add(l);
        }
    }

    /**
     * notifies all listeners
     */
    public final void notifyListeners(VersionBean.TableVersion version){

        // The list is iterated directly, so a listener must not register another one from inside
        // onNotified.
        for(VersionListener l: listeners)
            l.onNotified(version);
    }
}
