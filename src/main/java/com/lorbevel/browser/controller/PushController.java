package com.lorbevel.browser.controller;

import android.content.Context;

import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.network.NetworkClient;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;

/**
 * The pushes received: keeps them in the PushNotification table and tells the content server
 * which ones arrived (delivery reports).
 */
public class PushController {
    private static PushController instance;
    private final Context context;

    private PushController(Context context) {
        this.context = context;
    }

    public static synchronized PushController getInstance(Context context) {
        if (instance == null) {
            instance = new PushController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the push with the time it arrived.
     */
    public void addNotification(NotificationBean notification) {
        notification.setTime(System.currentTimeMillis());
        AppCache.getInstance(context).add(notification);
    }

    /**
     * Sends the delivery report of the push, for this app's id. A report that fails is not sent
     * again.
     */
    public void sendReceivedPushNotification(int pushId) {
        NotificationBean.Request request = new NotificationBean.Request(AppSettings.getInstance(context).getAppId(), pushId);
        NetworkClient.getInstance(context).sendDeliveryReport(new RequestCallback() {
            @Override
            public void onResponse(ServiceResponse response) {
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        }, request);
    }
}
