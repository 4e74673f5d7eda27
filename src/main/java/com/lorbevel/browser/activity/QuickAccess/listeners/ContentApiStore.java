package com.lorbevel.browser.activity.QuickAccess.listeners;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessManager;

import java.util.ArrayList;

public class ContentApiStore {

    private static ContentApiStore instance = null;
    private ArrayList<AppsCallback> listeners = new ArrayList<AppsCallback>() ;
    private static QuickAccessManager accessManager;
    private String TAG = ContentApiStore.class.getName();

    private ContentApiStore() {

    }

    /**
     * Creates the shared instance lazily and calls fetchContentApis only on that first creation.
     * Later calls ignore the context and return the existing instance.
     */
    public static ContentApiStore getInstance(Context context) {
        if (instance == null) {
            instance = new ContentApiStore();
            accessManager = new QuickAccessManager( context);
            accessManager.fetchContentApis();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * attaches a listener to the list
     * @param l - listener that needs to attach
     */
    public final void addListener(AppsCallback l){
        // Duplicate registrations are ignored, so each listener is called at most once per
        // notification.
        if(!listeners.contains(l)){
            listeners.add(l);
        }
    }

    /**
     * removes a listener from the list
     * @param l - listener that needs to remove
     */
    public final void removeListener(AppsCallback l){
        if(listeners.contains(l)){
            listeners.remove(l);
        }
    }

    /**
     * notifies all listeners and drops the shared instance
     */
    public final void notifyListeners(){
        for(AppsCallback l: listeners)
            l.onNotified();

        // Clearing the instance means the next getInstance call builds a new store with an empty
        // listener list and fetches content APIs again.
        instance = null;

    }

}
