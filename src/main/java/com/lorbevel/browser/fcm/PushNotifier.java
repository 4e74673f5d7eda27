/*
 * Builds and posts one push notification from a title, a message, a tap Intent, optional image
 * URLs, a layout type and a heads-up flag. show first wraps the Intent in a PendingIntent and
 * downloads the small and big images one after the other. It then picks one of four shapes: for
 * layout "custom", a RemoteViews layout with or without a big picture; otherwise, a
 * BigPictureStyle or BigTextStyle notification. Each branch falls back to the launcher icon when
 * no small image was loaded, registers the channel on Android O and later, and posts with an ID
 * derived from the current second.
 */
package com.lorbevel.browser.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.RemoteViews;

import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Random;

public class PushNotifier {
    /**
     * Set by each downloadBitmap call and disconnected in its finally block; the small and big
     * image downloads share it and run one after the other.
     */
    private HttpURLConnection conn = null;
    private Context context;
    private static String logTag = PushNotifier.class.getSimpleName();
    /**
     * Used only as the importance of the channel created on Android O and later; from O on, this
     * channel importance, not setPriority, decides heads-up display.
     */
    private int importance;
    private String channelId;
    private CharSequence channelName;

    PushNotifier(Context context) {
        this.importance = NotificationManager.IMPORTANCE_HIGH;
        this.context = context;
        // This is the same ID every time for a given package; for example, package "x.y" gives
        // "x.yNotification.CHANNEL", so every post reuses one channel.
        this.channelId = context.getPackageName() + "Notification" + ".CHANNEL";
        // The channel name shown in the system's notification settings is the app name.
        this.channelName = context.getString(R.string.app_name);
    }
    final void show(String title, String message, Intent intent, String smallImageURL, String bigImageURL, String layout_type,String headsUp) {
        // setFlags replaces whatever flags the caller already set on the Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Random random = new Random();
        // A random request code in 1..50000 keeps separate notifications from sharing one
        // PendingIntent, since FLAG_UPDATE_CURRENT would otherwise overwrite the extras of an
        // earlier notification's Intent; two equal codes can still collide.
        int requestCode = random.nextInt(50000) + 1;
        // From targetSdk 31 a PendingIntent must say whether it is mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,requestCode,intent,flags);

        Bitmap bmSmall = null;
        Bitmap bmBig = null;
        // An image is fetched only for a non-empty URL longer than four characters that matches
        // Patterns.WEB_URL; otherwise, or when the download fails or the image is too large, the
        // bitmap stays null.
        if(!TextUtils.isEmpty(smallImageURL) && smallImageURL.length()>4) {
            if (Patterns.WEB_URL.matcher(smallImageURL).matches()) {
                bmSmall = downloadBitmap(smallImageURL);
            }
        }

        if(!TextUtils.isEmpty(bigImageURL) && bigImageURL.length()>4) {
            if (Patterns.WEB_URL.matcher(bigImageURL).matches()) {
                bmBig = downloadBitmap(bigImageURL);
            }
        }

        // The layout type is compared ignoring case; null or any value other than "custom" takes
        // the standard-style branch below.
        if ("custom".equalsIgnoreCase(layout_type)) {
             // Custom layout with a downloaded big image: one RemoteViews shows the small image,
             // the big image and the title, and serves as the collapsed, expanded and heads-up
             // view.
             if (bmBig != null) {
                 NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                 style.bigPicture(bmBig);
                 Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 Drawable icon=null;
                 if(DeviceUtils.isPartnerDevice()){
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher_mmx);
                 }else{
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher);
                 }
                 // The cast needs the launcher mipmap to load as a BitmapDrawable; a null drawable
                 // leaves no fallback bitmap.
                 Bitmap bmLeft = icon!=null?((BitmapDrawable)icon).getBitmap():null;
                 if(bmSmall==null){
                     bmSmall = bmLeft;
                 }
                 RemoteViews customNotification = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                 // The one-text-view layout has only a title slot, so an empty title is replaced
                 // by the message.
                 if(title.isEmpty()) {
                     title = message;
                 }
                 customNotification.setImageViewBitmap(R.id.imagenotileft, bmSmall);
                 customNotification.setImageViewBitmap(R.id.bigImage, bmBig);
                 customNotification.setTextViewText(R.id.title,title);
                 // No priority is set in this branch, so headsUp has no effect here before Android
                 // O.
                 NotificationCompat.Builder  notificationBuilder = new NotificationCompat.Builder(context,channelId)
                         .setStyle(style)
                         .setSmallIcon(getSmallIconRes())
                         .setContentIntent(resultPendingIntent)
                         .setSound(defaultSoundUri)
                         .setAutoCancel(true)
                         .setChannelId(channelId)
                         .setCustomContentView(customNotification)
                         .setCustomBigContentView(customNotification)
                         .setCustomHeadsUpContentView(customNotification);
                 // The ID is the current time in whole seconds, wrapped into int range by the
                 // modulo; two posts within the same second get the same ID, and the later one
                 // replaces the earlier.
                 int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                 // createNotificationChannel on an existing channel ID does not change that
                 // channel's importance, so repeating the call on every post keeps the first
                 // importance.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     // Create the channel for the notification
                     NotificationChannel mChannel =
                             new NotificationChannel(channelId, channelName, importance);
                     // Set the Notification Channel for the Notification Manager.
                     if (notificationManager != null)
                         notificationManager.createNotificationChannel(mChannel);
                 }

                 // Notify
                 if (notificationManager != null)
                     notificationManager.notify(notificationId, notificationBuilder.build());
            } else {
                 Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 Drawable icon=null;
                 if(DeviceUtils.isPartnerDevice()){
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher_mmx);
                 }else{
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher);
                 }
                 Bitmap bmLeft = icon!=null?((BitmapDrawable)icon).getBitmap():null;
                 RemoteViews customNotification = null;
                 // Custom layout without a big image: the image-view layout is used when a small
                 // image was downloaded; otherwise the one-text-view layout shows the launcher
                 // icon in its left image.
                 if (bmSmall == null) {
                     customNotification = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                     bmSmall = bmLeft;
                 } else {
                     customNotification = new RemoteViews(context.getPackageName(), R.layout.custom_notification_imageview);
                 }

                 if(title.isEmpty()) {
                     title = message;
                 }
                 customNotification.setImageViewBitmap(R.id.imagenotileft, bmSmall);
                 customNotification.setTextViewText(R.id.title,title);
                 NotificationCompat.Builder  notificationBuilder = new NotificationCompat.Builder(context,channelId)
                         .setSmallIcon(getSmallIconRes())
                         .setContentIntent(resultPendingIntent)
                         .setSound(defaultSoundUri)
                         .setPriority(parseFlag(headsUp))
                         .setAutoCancel(true)
                         .setChannelId(channelId)
                         .setCustomContentView(customNotification)
                         .setCustomBigContentView(customNotification)
                         .setCustomHeadsUpContentView(customNotification);
                 int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     // Create the channel for the notification
                     NotificationChannel mChannel =
                             new NotificationChannel(channelId, channelName, importance);
                     // Set the Notification Channel for the Notification Manager.
                     if (notificationManager != null)
                         notificationManager.createNotificationChannel(mChannel);
                 }

                 // Notify
                 if (notificationManager != null)
                     notificationManager.notify(notificationId, notificationBuilder.build());
             }

        } else {
             // Standard layout with a big image: BigPictureStyle shows the picture when expanded,
             // with the title above it and the message as summary text.
             if (bmBig != null) {

                 NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                 // Whichever of message and title is empty is filled from the other, so both lines
                 // have text; for example, title "A" with an empty message shows "A" twice.
                 if(message.isEmpty()) {
                     message = title;
                 }else if(title.isEmpty()) {
                     title = message;
                 }
                 style.setBigContentTitle(title);

                 // HTML markup is stripped for the summary text, while the builder's content text
                 // below receives the raw string.
                 style.setSummaryText(Html.fromHtml(message).toString());
                 style.bigPicture(bmBig);
                 Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 Drawable icon=null;
                 if(DeviceUtils.isPartnerDevice()){
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher_mmx);
                 }else{
                     icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher);
                 }
                 Bitmap bmLeft = icon!=null?((BitmapDrawable)icon).getBitmap():null;
                 // The large icon is the downloaded small image, or else the launcher bitmap.
                 if(bmSmall==null){
                     bmSmall = bmLeft;
                 }
                 //Build the notification
                 Notification notification = new NotificationCompat.Builder(context,channelId)
                         .setStyle(style)
                         .setSmallIcon(getSmallIconRes())
                         .setLargeIcon(bmSmall)
                         .setContentTitle(title)
                         .setContentText(message)
                         .setContentIntent(resultPendingIntent)
                         .setSound(defaultSoundUri)
                         .setAutoCancel(true)
                         .setChannelId(channelId)
                         .build();

                 int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     // Create the channel for the notification
                     NotificationChannel mChannel =
                             new NotificationChannel(channelId, channelName, importance);
                     // Set the Notification Channel for the Notification Manager.
                     if (notificationManager != null)
                         notificationManager.createNotificationChannel(mChannel);
                 }

                 // Notify
                 if (notificationManager != null)
                     notificationManager.notify(notificationId, notification);

            } else {
                 // Standard layout without a big image: BigTextStyle lets the expanded
                 // notification show the whole message instead of one truncated line.
                 NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                 if (message.isEmpty()) {
                     message = title;
                 } else if (title.isEmpty()) {
                     title = message;
                 }
                 style.bigText(message);
                 style.setBigContentTitle(title);
                 Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 Drawable icon=null;
                 if (DeviceUtils.isPartnerDevice()) {
                     icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_mmx);
                 } else {
                     icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                 }
                 Bitmap bmLeft = icon != null ? ((BitmapDrawable) icon).getBitmap() : null;
                 if (bmSmall == null) {
                     bmSmall = bmLeft;
                 }
                 Notification notification = new NotificationCompat.Builder(context, channelId)
                         .setStyle(style)
                         .setSmallIcon(getSmallIconRes())
                         .setLargeIcon(bmSmall)
                         .setContentTitle(title)
                         .setContentText(message)
                         .setContentIntent(resultPendingIntent)
                         .setSound(defaultSoundUri)
                         .setPriority(parseFlag(headsUp))
                         .setAutoCancel(true)
                         .setChannelId(channelId)
                         .build();
                 int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     // Create the channel for the notification
                     NotificationChannel mChannel =
                             new NotificationChannel(channelId, channelName, importance);
                     // Set the Notification Channel for the Notification Manager.
                     if (notificationManager != null)
                         notificationManager.createNotificationChannel(mChannel);
                 }
                 // Notify
                 if (notificationManager != null)
                     notificationManager.notify(notificationId, notification);
             }
        }
    }
    /**
     * Picks the small status-bar icon. From Lollipop on, the white variants are used because the
     * system draws that icon from its alpha channel only; earlier versions get the full launcher
     * icon. In both cases DeviceUtils.isPartnerDevice chooses between the two icon sets.
     */
    private static int getSmallIconRes()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return (DeviceUtils.isPartnerDevice()) ? R.mipmap.mmx_white_small : R.mipmap.venus_white_small;
        }
        else
        {
            return (DeviceUtils.isPartnerDevice()) ? R.mipmap.ic_launcher_mmx : R.mipmap.ic_launcher;
        }
    }
    /**
     * Returns 1 for "true" in any letter case and 0 for anything else, null included; these match
     * NotificationCompat.PRIORITY_HIGH and PRIORITY_DEFAULT.
     */
    private static int parseFlag(String flag){
        if("true".equalsIgnoreCase(flag)){
            return 1;
        }else {
            return 0;
        }
    }
    /**
     * Blocking download on the calling thread; returns null when the response does not decode as
     * an image or when either side exceeds 1000 pixels. For example, 1200x800 is rejected while
     * 1000x1000 is kept. An IOException is printed and also yields null, and the finally block
     * disconnects on every exit.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // decodeStream returns null for data it cannot decode.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 1000) {
                return null;
            }
            if (height > 1000) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
}
