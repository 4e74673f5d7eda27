package com.lorbevel.browser.activity.QuickAccess.listeners;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessManager;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners for campaign data.
 */
public class CampaignLoader {

    private static CampaignLoader instance = null;
    private ArrayList<CampaignCallback> listeners = new ArrayList<CampaignCallback>() ;
    private static QuickAccessManager accessManager;
    private String TAG = CampaignLoader.class.getName();

    private CampaignLoader() {

    }

    /**
     * Creates the shared instance without fetching anything. Campaign data is only requested
     * through refresh.
     */
    public static CampaignLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignLoader();
            accessManager = new QuickAccessManager(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * getInstance must have been called first, because accessManager is only assigned there.
     * Otherwise this throws a NullPointerException.
     */
    public static void refresh(){
        accessManager.fetchCampaigns();
    }

    /**
     * attaches a listener to the list
     * @param l - listener that needs to attach
     */
    public final void addListener(CampaignCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * removes a listener from the list
     * @param l - listener that needs to remove
     */
    public final void removeListener(CampaignCallback l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * notifies all listeners
     * @param campaignDatum campaign data
     * @param carouselLists carousel images
     */
    public final void notifyListeners(List<CampaignBean.CampaignData> campaignDatum,
                                  List<ScandidBean.CarouselList> carouselLists){

        // Every registered listener receives the same two list references.
        for(CampaignCallback l: listeners)
            l.onNotified(campaignDatum,carouselLists);
    }
}
