/*
 * Holds one shared list of AppsCallback listeners and hands each of them the previous and the new
 * table version. The first getInstance call creates the instance, builds a QuickAccessManager from
 * the given context and starts a table version fetch. Later calls ignore the context and start no
 * fetch.
 */
package com.lorbevel.browser.activity.QuickAccess.listeners;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessManager;
import com.lorbevel.browser.beans.VersionBean;

import java.util.ArrayList;

public final class AppVersionNotifier {

    private static AppVersionNotifier instance = null;
    private ArrayList<AppsCallback> listeners = new ArrayList<AppsCallback>() ;
    /**
     * Static and shared with the single instance; it is set only on the first getInstance call.
     */
    private static QuickAccessManager accessManager;
    private String TAG = AppVersionNotifier.class.getName();

    private AppVersionNotifier() {

    }

    public static AppVersionNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersionNotifier();
            accessManager = new QuickAccessManager( context);
            accessManager.fetchTableVersions(false,true,false,false);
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

        // contains compares with equals, so adding the same listener twice keeps only one entry.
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
     * notifies all listeners
     */
    public final void notifyListeners(VersionBean.TableVersion lastversion, VersionBean.TableVersion newversion){
        // Listeners are called in the order they were added. None may add or remove a listener
        // while this loop runs, because the list is iterated directly.
        for(AppsCallback l: listeners)
            l.onNotified(lastversion,newversion);

    }
}
