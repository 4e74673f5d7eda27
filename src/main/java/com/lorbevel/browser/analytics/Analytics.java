package com.lorbevel.browser.analytics;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends the program's events to the app's analytics tracker.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String action, String category) {
        AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP)
                .send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
