package com.lorbevel.browser;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.analytics.AnalyticsManager;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.AppRegistry;
import com.lorbevel.browser.network.NetworkClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh process state, the connection, and walking from screen to screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Singletons outlive a test in Robolectric's sandbox; a new process starts without them. */
    public static void freshProcess() {
        // The last test's requests in flight are answered, and the writes it queued on the database
        // thread land, in its own database, not this one's.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) staticValue(NetworkClient.class, "requests");
        long end = System.currentTimeMillis() + 60000;
        do {
            while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) sleep();
            try {
                idle();
            } catch (RuntimeException staleScreen) {
                // An answer for a screen of the last test that is gone.
            }
            try {
                AppCache.getExecutor().submit(() -> { }).get(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        } while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end);
        clearStatic("com.lorbevel.browser.cache.AppSettings", "instance");
        clearStatic("com.lorbevel.browser.database.SettingsManager", "instance");
        clearStatic("com.lorbevel.browser.analytics.AnalyticsManager", "instance");
        clearStatic("com.lorbevel.browser.cache.AppCache", "instance");
        clearStatic("com.lorbevel.browser.network.NetworkClient", "instance");
        clearStatic("com.lorbevel.browser.controller.PushController", "instance");
        clearStatic("com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore", "instance");
        clearStatic("com.lorbevel.browser.controller.BitmapLoader", "instance");
        clearStatic("com.lorbevel.browser.controller.DownloadController", "instance");
        clearStatic("com.lorbevel.browser.activity.Download.FastDownloadManager", "instance");
        clearStatic("com.lorbevel.browser.videodownloader.VideoDownloaderItem", "item");
        for (String store : new String[]{"controller.HomeDataController", "sync.PushSyncManager",
                "activity.QuickAccess.listeners.AppVersionNotifier", "activity.QuickAccess.listeners.CampaignLoader",
                "activity.QuickAccess.listeners.ContentApiStore"}) {
            clearStatic("com.lorbevel.browser." + store, "instance");
        }
        clearStatic("com.lorbevel.browser.controller.BookmarkManager", "instance");
        for (String field : new String[]{"primaryLoader", "secondaryLoader", "primaryStore", "secondaryStore"}) {
            clearField(AppRegistry.getInstance(), field);
        }
        AnalyticsManager.init(RuntimeEnvironment.getApplication());
        clearStatic("com.lorbevel.browser.activity.ads.vmax.AdManager", "instance");
        for (String topic : FirebaseMessaging.getInstance().getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /** The events sent to the app's analytics tracker, each as "category/action". */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP).getHits()) {
            events.add(hit.get("category") + "/" + hit.get("action"));
        }
        return events;
    }

    private static Object staticValue(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void clearStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void clearField(Object object, String field) {
        try {
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(object, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The browser screen as a user who has chosen a country starts it. */
    public static BrowserMainActivity startBrowser() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).markFirstTimeUser();
        BrowserMainActivity activity = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Loads the page in the current tab and has it start, take its title, and come to the progress given. */
    public static void visit(BrowserMainActivity browser, String url, String title, int progress) throws Exception {
        browser.loadUrl(url);
        WebView page = browser.getTabStore().getCurrentTab().getWebView();
        ShadowWebView shadow = shadowOf(page);
        shadow.getWebViewClient().onPageStarted(page, url, null);
        shadow.getWebChromeClient().onReceivedTitle(page, title);
        shadow.getWebChromeClient().onProgressChanged(page, progress);
        if (progress == 100) shadow.getWebViewClient().onPageFinished(page, url);
        AppCache.getExecutor().submit(() -> { }).get();
        Thread.sleep(5);
    }

    /** Sets the connection and sends the sticky broadcast that the screens' receivers listen for. */
    public static void setConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the condition holds, as the app does while it waits for the network. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            idle();
            sleep();
        }
    }

    /** Creates and starts the services asked for, as Android would, and waits until each has stopped itself. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                await(() -> shadowOf(service).isStoppedBySelf());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The screen the app asked for last, created as Android would, or null if none was asked for. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
