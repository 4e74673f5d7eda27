package com.lorbevel.browser.app;

import android.app.Application;
import android.content.Context;

import com.lorbevel.browser.analytics.AnalyticsManager;

/**
 * The application object: process-wide services for the screens.
 */
public class BrowserApplication extends Application {

    private static final AppComponent appComponent = new AppComponent();

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsManager.init(this);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /** The application context, for receivers that must outlive a screen. */
    public static Context from(Context context) {
        return context.getApplicationContext();
    }
}
