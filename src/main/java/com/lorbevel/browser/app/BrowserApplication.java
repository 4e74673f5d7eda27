package com.lorbevel.browser.app;

import android.app.Application;
import android.content.Context;

/**
 * The application object: process-wide services for the screens.
 */
public class BrowserApplication extends Application {

    /** The application context, for receivers that must outlive a screen. */
    public static Context from(Context context) {
        return context.getApplicationContext();
    }
}
