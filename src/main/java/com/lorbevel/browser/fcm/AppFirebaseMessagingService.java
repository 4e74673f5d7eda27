/*
 * Turns each incoming data message into a stored notification record and, when the user's setting
 * allows, a posted notification. The payload keys are copied into a NotificationBean, and pushes
 * whose send time is more than six hours old are dropped. A delivery report is then either sent at
 * once through PushController or handed to DeliveryReportScheduler. The bean is added to
 * PushController before PushNotifier posts a notification whose tap Intent opens
 * BrowserMainActivity. A partial wake lock is held around all of this work.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.PushController;
import com.lorbevel.browser.utils.DateUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Copied from the user's notification setting for each message; when false, the push is stored
     * but not shown.
     */
    boolean shouldNotify;
    private PushNotifier notifier;
    private PushController pushController;
    private AppSettings settings;
    /**
     * Send time in epoch milliseconds, parsed from the "sft" key, or 0 when that text does not
     * parse.
     */
    long pushTimestamp;
    private static final String logTag = AppFirebaseMessagingService.class.getSimpleName();
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data messages are handled; a message with an empty or missing data map does nothing
        // here.
        if (remoteMessage.getData() != null && (!remoteMessage.getData().isEmpty())) {
            PowerManager.WakeLock wakeLock;
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // A partial wake lock keeps the CPU running while images are downloaded and the
                // notification is posted on this thread.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationWakeLock");
            } else {
                wakeLock = null;
            }
            wakeLock.acquire();
            try {
                String notificationTitle = remoteMessage.getData().get("title");
                String notificationMessage = remoteMessage.getData().get("description");
                // At least one of title and description must be non-empty, and a message whose
                // "sp" value is "true" in any letter case is ignored.
                if ((!notificationMessage.isEmpty() || !notificationTitle.isEmpty()) && !"true".equalsIgnoreCase(remoteMessage.getData().get("sp"))) {
                    String bigImageURL = remoteMessage.getData().get("big_image");
                    String smallImageURL = remoteMessage.getData().get("small_image");
                    String launchURL = remoteMessage.getData().get("launch_url");
                    String click_to_action = remoteMessage.getData().get("click_to_action");
                    String notificationType = remoteMessage.getData().get("layout_type");
                    // A missing or non-numeric pushId makes Integer.valueOf throw, and the outer
                    // catch then ends handling with nothing stored or shown.
                    Integer notificationPushId = Integer.valueOf(remoteMessage.getData().get("pushId"));
                    String headsUp = remoteMessage.getData().get("headsup");
                    String deliveryReport = remoteMessage.getData().get("dr");
                    String openReport = remoteMessage.getData().get("or");
                    String bannerAd = remoteMessage.getData().get("ba");
                    String sentime = remoteMessage.getData().get("sft");
                    String interstitialAdClose = remoteMessage.getData().get("ia");
                    String interstitialAdStart = remoteMessage.getData().get("ias");
                    // Boolean.valueOf gives true only for "true" in any letter case, so a missing
                    // "wv" key means false.
                    Boolean webStatus = Boolean.valueOf(remoteMessage.getData().get("wv"));
                    this.pushController = PushController.getInstance(this.getApplicationContext());
                    this.settings = AppSettings.getInstance(this.getApplicationContext());
                    // SimpleDateFormat uses the device's default time zone here, so "sft" is read
                    // as local time in that zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                    try {
                        pushTimestamp = dateFormat.parse(sentime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An unreadable time counts as the epoch, so the push is dropped below.
                        pushTimestamp = 0;
                    }
                    // Pushes older than six hours are dropped
                    if (DateUtils.hoursSince(pushTimestamp) <= 6) {
                        String messageText;
                        // After this block, notificationMessage holds the title text and
                        // messageText the body: title "A" with description "B" gives "A" and "B",
                        // only title "A" gives "A" and "A", and only description "B" gives "B" and
                        // "B".
                        if (notificationTitle.isEmpty()) {
                            messageText = notificationMessage;
                        } else if (notificationMessage.isEmpty()) {
                            messageText = notificationTitle;
                            notificationMessage = notificationTitle;
                        } else {
                            messageText = notificationMessage;
                            notificationMessage = notificationTitle;
                        }
                        NotificationBean notificationBean = new NotificationBean(notificationMessage, messageText,bigImageURL ,smallImageURL,click_to_action,launchURL,notificationPushId,false,deliveryReport,openReport,notificationType, headsUp, bannerAd,webStatus.booleanValue());
                        long startTime = this.pushTimestamp;
                        long currentTime = System.currentTimeMillis();
                        int delayMinutes = 0;
                        // Delay in whole minutes since the send time; it stays 0 for gaps of one
                        // minute or less and for send times in the future. For example, a gap of
                        // 2,700,000 ms gives 45.
                        if (currentTime - startTime > 60000L) {
                            startTime = this.pushTimestamp;
                            currentTime = System.currentTimeMillis();
                            delayMinutes = (int)((currentTime - startTime) / 60000L);
                        }
                        // Reports are sent only when "dr" is "true"; a push more than 30 minutes
                        // late is acknowledged at once, and a fresher one is handed to
                        // DeliveryReportScheduler.
                        if ("true".equalsIgnoreCase(notificationBean.getDelivery_report())) {
                            if (delayMinutes > 30) {
                                this.pushController.sendReceivedPushNotification(notificationBean.getPushId());
                            } else {
                                new DeliveryReportScheduler(this.getApplicationContext()).schedule(notificationBean.getPushId());
                            }
                        }
                        // The bean is stored even when notifications are turned off below.
                        this.pushController.addNotification(notificationBean);
                        // PushTopicManager.resetInstanceId reads this time back and skips its
                        // reset within 24 hours of it.
                        this.settings.setNotificationReceivedTime(System.currentTimeMillis());

                        this.shouldNotify = this.settings.isNotificationStatus();
                        if (this.shouldNotify) {
                            // These extras are carried into BrowserMainActivity when the
                            // notification is tapped; the two interstitial values come straight
                            // from the payload rather than from the bean.
                            Intent intent = new Intent(this.getApplicationContext(), BrowserMainActivity.class);
                            intent.putExtra("push_Id", notificationBean.getPushId());
                            intent.putExtra("click_to_action", notificationBean.getClickToAction());
                            intent.putExtra("launchURL", notificationBean.getLaunchURL());
                            intent.putExtra("openReport", notificationBean.getOpen_report());
                            intent.putExtra("show_interstitial_ad_start", interstitialAdStart);
                            intent.putExtra("show_interstitial_ad_close", interstitialAdClose);
                            intent.putExtra("title", notificationBean.getTitle());
                            intent.putExtra("webStatus", notificationBean.getWeb_status());
                            intent.putExtra("bannerAd", notificationBean.getBannerAd());
                            // An empty big image URL is passed as null, so PushNotifier does not
                            // try to download it.
                            if (TextUtils.isEmpty(notificationBean.getBigImageURL()))
                                showNotification(getApplicationContext(),notificationBean.getTitle(),notificationBean.getMessage(),intent,notificationBean.getSmallImageURL(),null,notificationBean.getNotificationType(),notificationBean.getHeadsup());
                            else
                                showNotification(getApplicationContext(),notificationBean.getTitle(),notificationBean.getMessage(),intent,notificationBean.getSmallImageURL(),notificationBean.getBigImageURL(),notificationBean.getNotificationType(),notificationBean.getHeadsup());
                        }
                    }
                }

            } catch (Exception e) {
            }
            // Runs after the work, including when the inner code threw and the catch above
            // swallowed the exception.
            wakeLock.release();
        }
    }

    /**
     * A new PushNotifier is made for each notification; its show call downloads images and posts
     * on this same thread while the wake lock is held.
     */
    private  void showNotification(Context context, String title, String message, Intent intent, String smallImageUrl, String bigImageUrl, String notification_type,String headsUp) {
        this.notifier = new PushNotifier(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.show(title, message, intent, smallImageUrl, bigImageUrl, notification_type,headsUp);
    }

}
