package com.lorbevel.browser.app;

import android.app.Application;
import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Trigger;
import com.lorbevel.browser.analytics.AnalyticsManager;
import com.lorbevel.browser.fcm.AppFirebaseJobDispatcher;
import com.lorbevel.browser.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application object: process-wide services for the screens.
 */
public class BrowserApplication extends Application {

    private static AppComponent appComponent;
    private static final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = new AppComponent();
        AnalyticsManager.init(this);
        // A day on, the push token is renewed if no push came in that day (PushTopicManager.resetInstanceId).
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.schedule(dispatcher.newJobBuilder().setService(AppFirebaseJobDispatcher.class)
                .setTag("delete_instance_id").setTrigger(Trigger.executionWindow(24 * 3600, 25 * 3600)).build());
    }

    /** The application context, for receivers that must outlive a screen. */
    public static Context from(Context context) {
        return context.getApplicationContext();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /** Runs background work such as saving favicons, one task at a time. */
    public static Executor getExecutor() {
        return executor;
    }

    /** The folder the sites' favicons are kept in. */
    public static File getIconCache(Context context) {
        return FileUtils.getDiskCacheDir(context, "favicons");
    }
}
