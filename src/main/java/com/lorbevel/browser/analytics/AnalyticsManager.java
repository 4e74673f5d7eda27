/*
 * Creates Google Analytics trackers on demand and caches one per Target in a single process-wide
 * object. Call init first; later calls to it do nothing, and until it has run getInstance returns
 * null. getTracker builds the APP tracker on first use and returns the cached one after that.
 */
package com.lorbevel.browser.analytics;

import android.content.Context;

import com.lorbevel.browser.utils.DeviceUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.venus.browser.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsManager {

    private static AnalyticsManager instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsManager(Context context) {
        // Only the application context is kept, so the singleton never holds the activity or
        // service that passed it in.
        this.context = context.getApplicationContext();
    }

    public enum Target {
        APP,
    }

    public static synchronized void init(Context context){
        if(instance == null) {
            instance = new AnalyticsManager(context);
        }
    }

    public synchronized static AnalyticsManager getInstance(){
        return instance;
    }

    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    // When DeviceUtils.isPartnerDevice() is true, a different tracker XML
                    // configuration is loaded. The choice is made once and then cached with the
                    // tracker.
                    if(DeviceUtils.isPartnerDevice()) {
                        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker_micromax);
                    } else {
                        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker_venus);
                    }
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }

}
