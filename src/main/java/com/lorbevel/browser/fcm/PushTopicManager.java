/*
 * Manages this device's Firebase Cloud Messaging topic subscriptions and instance ID.
 * subscribeTopicsByCountry reads the stored country, city and language from AppSettings and joins
 * or leaves a fixed set of topic names to match. updateToken stores the current token, re-runs
 * that topic setup and asks PushSyncManager to sync when the token differs from the one passed in.
 * resetInstanceId deletes the instance ID on a background thread unless there was recent activity.
 * Topic names go through subscribeToTopic or unsubscribeFromTopic, which strip spaces and
 * lowercase them.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;

import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.sync.PushSyncManager;
import com.lorbevel.browser.utils.DateUtils;
import com.lorbevel.browser.utils.DeviceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class PushTopicManager {
    private Context context;
    private static final String logTag = PushTopicManager.class.getSimpleName();
    private AppSettings settings;

    public PushTopicManager(Context context) {
        this.context = context;
        this.settings = AppSettings.getInstance(this.context);
    }
    /**
     * FirebaseInstanceId.getToken returns null while no token has been generated yet.
     */
    public static String getToken() {return FirebaseInstanceId.getInstance().getToken();}
    public final void resetInstanceId() {
        try {
            long notification_received_time = this.settings.getNotificationReceivedTime();
            long device_gcm_id_time = this.settings.getDeviceGcmIdTime();
            // Only reset when nothing happened within the last 24 hours
            if (notification_received_time == 0L && DateUtils.hoursSince(device_gcm_id_time) < 24 || notification_received_time != 0L && DateUtils.hoursSince(notification_received_time) < 24 || device_gcm_id_time != 0L && DateUtils.hoursSince(device_gcm_id_time) < 24)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // deleteInstanceId blocks on network I/O, so it runs on a new thread; an IOException there
        // is only printed, after this method has already returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
    public final void updateToken(String new_token) {
        // Nothing happens unless a current token exists, new_token is non-empty and the two
        // differ; new_token must not be null. The stored device ID is the token read here, not
        // new_token.
        String currentToken = FirebaseInstanceId.getInstance().getToken();
        if (currentToken !=null && !new_token.isEmpty() && !currentToken.equals(new_token)) {
            this.settings.setDeviceGcmId(currentToken);
            PushTopicManager pushTopicManager = new PushTopicManager(this.context);
            // Topics are re-applied and the token synced only after the new ID is stored.
            pushTopicManager.subscribeTopicsByCountry();
            PushSyncManager.getInstance().syncToken();
        }
    }

    /**
     * Acts only on a device that is not isYuPushDevice, is isYuMobileDevice or isYuMobileVariant,
     * and has the country "India": it leaves "global" and "yupush" and joins "yumobile".
     */
    public final void subscribeRegionTopics() {
        if (!DeviceUtils.isYuPushDevice()) {
            if ((DeviceUtils.isYuMobileDevice() || DeviceUtils.isYuMobileVariant()) && !this.settings.getChangeCountry().isEmpty() && this.settings.getChangeCountry().equals("India")) {
                unsubscribeFromTopic("global");
                unsubscribeFromTopic("yupush");
                subscribeToTopic("yumobile");
            }
        }

    }

    public final void subscribeCountTopic() {
        int app_id = this.settings.getAppId();
        if (app_id > 0) {
            // Spreads apps over ten topics by the last decimal digit of the app ID; for example,
            // 1234 gives "global4". An ID of 0 or below subscribes nothing.
            String topicId = "global" + Integer.toString(app_id % 10);
            subscribeToTopic(topicId);
        }

    }

    /**
     * Always joins "campaign". For "India" it joins one of "yupush", "global" plus the count
     * topic, or "yumobile" depending on the device, and adds the city and language topics.
     * "Bangladesh" and "russia" each join their own topic and leave the others, including the
     * stored city and language topics. Country names match case-sensitively, and an empty or any
     * other country gets only "campaign".
     */
    public final void subscribeTopicsByCountry() {
        AppSettings settings = AppSettings.getInstance(this.context);
        PushTopicManager pushTopicManager = new PushTopicManager(this.context);
        pushTopicManager.subscribeToTopic("campaign");
        if (!settings.getChangeCountry().isEmpty()) {
            if (settings.getChangeCountry().equals("India")) {
                pushTopicManager.unsubscribeFromTopic("Bangladesh");
                pushTopicManager.unsubscribeFromTopic("globalrussia");
                if (DeviceUtils.isYuPushDevice()) {
                    pushTopicManager.unsubscribeFromTopic("global");
                    pushTopicManager.unsubscribeFromTopic("yumobile");
                    pushTopicManager.subscribeToTopic("yupush");
                } else if (!DeviceUtils.isYuMobileDevice() && !DeviceUtils.isYuMobileVariant()) {
                    pushTopicManager.unsubscribeFromTopic("yumobile");
                    pushTopicManager.unsubscribeFromTopic("yupush");
                    pushTopicManager.subscribeToTopic("global");
                    subscribeCountTopic();
                } else {
                    pushTopicManager.unsubscribeFromTopic("yupush");
                    pushTopicManager.unsubscribeFromTopic("global");
                    pushTopicManager.subscribeToTopic("yumobile");
                }

                // In the India branch, only the new city and language names are joined; the old
                // ones are not left here.
                if (!settings.getNewCityName().isEmpty()) {
                    pushTopicManager.subscribeToTopic(settings.getNewCityName());
                }

                if (!settings.getNewLanguageName().isEmpty()) {
                    pushTopicManager.subscribeToTopic(settings.getNewLanguageName());
                }
            } else if (settings.getChangeCountry().equals("Bangladesh")) {
                pushTopicManager.subscribeToTopic("Bangladesh");
                pushTopicManager.unsubscribeFromTopic("global");
                pushTopicManager.unsubscribeFromTopic("yumobile");
                pushTopicManager.unsubscribeFromTopic("yupush");
                pushTopicManager.unsubscribeFromTopic("globalrussia");
                if (!settings.getNewCityName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getNewCityName());
                }

                if (!settings.getNewLanguageName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getNewLanguageName());
                }

                if (!settings.getOldCityName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getOldCityName());
                }

                if (!settings.getOldLanguageName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getOldLanguageName());
                }
            } else if (settings.getChangeCountry().equals("russia")) {
                pushTopicManager.subscribeToTopic("globalrussia");
                pushTopicManager.unsubscribeFromTopic("Bangladesh");
                pushTopicManager.unsubscribeFromTopic("global");
                pushTopicManager.unsubscribeFromTopic("yumobile");
                pushTopicManager.unsubscribeFromTopic("yupush");
                if (!settings.getNewCityName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getNewCityName());
                }

                if (!settings.getNewLanguageName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getNewLanguageName());
                }

                if (!settings.getOldCityName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getOldCityName());
                }

                if (!settings.getOldLanguageName().isEmpty()) {
                    pushTopicManager.unsubscribeFromTopic(settings.getOldLanguageName());
                }
            }
        }

    }

    /**
     * Spaces are removed and the name is lowercased before subscribing, so "New Delhi" becomes
     * "newdelhi". An empty name is skipped, and a null one throws.
     */
    public static void subscribeToTopic(String topic) {
        if(!topic.isEmpty()){
            String topicName = topic.replace(" ","").toLowerCase();
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);}
    }
    /**
     * Uses the same normalization as subscribeToTopic, so a name unsubscribes exactly the topic
     * it subscribed.
     */
    public static void unsubscribeFromTopic(String topic) {
        if(!topic.isEmpty()) {
            String topicName = topic.replace(" ","").toLowerCase();
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
    }


}
