package com.lorbevel.browser.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorbevel.browser.cache.AppSettings;

/**
 * Reads the device's advertising id off the main thread and keeps it in the settings
 * (facebook_ad_ID), where the app launches add it to the links that ask for it.
 */
public final class AdvertisingIdUtils {

    private AdvertisingIdUtils() {
    }

    public static void saveAdvertisingId(Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                    if (id != null) {
                        AppSettings.getInstance(app).setFacebookAdId(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
