/*
 * Records a push notification both in memory and as a row of the PushNotification table, holding
 * its text, image URLs, launch URL, report values and read and clicked state. Rows get their id
 * from the database on insert, so a freshly built object has a null id until it is stored. The
 * nested Request and Response classes carry the JSON body and reply of a report call, which Gson
 * maps through their SerializedName keys.
 */
package com.lorbevel.browser.beans;

import com.lorbevel.browser.utils.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PushNotification")
public class NotificationBean implements Serializable {

    /**
     * Boxed and generated, so it is null until ORMLite inserts the row; setId lets a caller point
     * an object at an existing row.
     */
    @DatabaseField(generatedId = true)
    Integer id;

    /**
     * Neither constructor sets it, so it stays 0 unless setTime is called before the row is saved.
     */
    @DatabaseField
    long time;

    @DatabaseField
    String title;

    @DatabaseField
    String message;

    /**
     * Starts false on every new object; only setNotificationClicked changes it.
     */
    @DatabaseField()
    boolean isNotificationClicked = false;

    /**
     * Defaults to true for the no-arg constructor, which ORMLite also uses before filling a loaded
     * row; the long constructor overwrites it from webview_open_state.
     */
    @DatabaseField()
    boolean web_status = true;

    @DatabaseField()
    String delivery_report;

    @DatabaseField()
    String open_report;

    @DatabaseField()
    String banner_ad;

    @DatabaseField
    String small_image;

    @DatabaseField
    String big_image;

    @DatabaseField
    String click_to_action;

    @DatabaseField
    String launch_url;

    @DatabaseField
    Integer pushId;

    @DatabaseField()
    boolean unRead;

    /**
     * These two fields carry no DatabaseField, so they are never written to the table, and an
     * object read back from the database has both as null.
     */
    String heads_up, notification_type;

    public NotificationBean() {
    }

    /**
     * @param url   The launch URL of the notification.
     * @param title The title of the notification.
     */
    public NotificationBean(String url, String title) {
        // Only this constructor checks its arguments; the long one stores whatever it is given,
        // nulls included.
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);
        launch_url = url;
        this.title = title;
    }

    /**
     * @param title              The title of the notification.
     * @param message            The message content of the notification.
     * @param big_image          The big image URL.
     * @param small_image        The small image URL.
     * @param click_to_action    The click to action value.
     * @param launch_url         The launch URL.
     * @param pushId             The push notification id.
     * @param unRead             The read state.
     * @param delivery_report    delivery report
     * @param open_report        open report
     * @param notification_type  push notification type
     * @param heads_up           heads up value
     * @param banner_ad          banner ad
     * @param webview_open_state web status
     */
    public NotificationBean(String title, String message, String big_image,
                            String small_image, String click_to_action, String launch_url,
                            Integer pushId, boolean unRead, String delivery_report, String open_report,
                            String notification_type, String heads_up, String banner_ad,
                            boolean webview_open_state) {
        // Sets every persisted field except id, time and isNotificationClicked, which keep their
        // defaults.
        this.title = title;
        this.message = message;
        this.small_image = small_image;
        this.big_image = big_image;
        this.click_to_action = click_to_action;
        this.launch_url = launch_url;
        this.pushId = pushId;
        this.unRead = unRead;
        this.delivery_report = delivery_report;
        this.open_report = open_report;
        this.notification_type = notification_type;
        this.heads_up = heads_up;
        this.banner_ad = banner_ad;
        this.web_status = webview_open_state;
    }

    /**
     * Returns the stored unRead value as is; setRead and the long constructor's unRead argument
     * write the same field.
     */
    public boolean isRead() {
        return unRead;
    }

    public void setRead(boolean read) {
        unRead = read;
    }

    public boolean isNotificationClicked() {
        return isNotificationClicked;
    }

    public void setNotificationClicked(boolean notificationClicked) {
        isNotificationClicked = notificationClicked;
    }

    public boolean getWeb_status() {
        return web_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationType() {
        return notification_type;
    }

    public String getHeadsup() {
        return heads_up;
    }

    public String getSmallImageURL() {
        return small_image;
    }

    public void setSmallImageURL(String smallImageURL) {
        this.small_image = smallImageURL;
    }

    public String getBigImageURL() {
        return big_image;
    }

    public void setBigImageURL(String bigImageURL) {
        this.big_image = bigImageURL;
    }

    public String getClickToAction() {
        return click_to_action;
    }

    public void setClickToAction(String clickToAction) {
        this.click_to_action = clickToAction;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLaunchURL() {
        return launch_url;
    }

    public void setLaunchURL(String launch_url) {
        this.launch_url = launch_url;
    }

    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDelivery_report() {
        return delivery_report;
    }

    public String getOpen_report() {
        return open_report;
    }

    public String getBannerAd() {
        return banner_ad;
    }

    /**
     * The delivery report of a push.
     */
    public static class Request implements Serializable {

        /**
         * Gson writes these two ints as "app_id" and "push_id"; with no setters, the constructor
         * is the only way to fill them.
         */
        @SerializedName(value = "app_id")
        private int appId;

        @SerializedName(value = "push_id")
        private int pushId;

        public Request(int appId, int pushId) {
            this.appId = appId;
            this.pushId = pushId;
        }
    }

    public static class Response implements Serializable {

        /**
         * A primitive int, so a reply without an "error" key reads as 0.
         */
        @SerializedName(value = "error")
        private int error;

        public int getError() {
            return error;
        }
    }

}
