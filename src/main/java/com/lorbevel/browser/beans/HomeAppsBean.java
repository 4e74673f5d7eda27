/*
 * Wraps a Gson-parsed reply that carries an error code and a list of quick-access entries; each
 * entry is also an ORMLite row in the HomeApps table, keyed by the server's string id. Several
 * fields take a different Java name from their JSON key, so the key, the field and the database
 * column (named after the field) can all differ: "name" lands in title, "default_image_url" in
 * image_url, "vfs" in videoFullScreen and "webview" in webview_status.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeAppsBean implements Serializable {

    /**
     * Null when the reply has no "data" key; setData replaces the list as a whole.
     */
    @SerializedName(value = "data")
    private ArrayList<QuickAccess> data;
    @SerializedName(value = "error")
    private Integer error;

    public ArrayList<QuickAccess> getData() {
        return data;
    }

    public void setData(ArrayList<QuickAccess> data) {
        this.data = data;
    }

    /**
     * Exposes the JSON "error" field under a different name; getErrorCode and setErrorCode share
     * that one value.
     */
    public Integer getErrorCode() {
        return error;
    }

    public void setErrorCode(Integer error) {
        this.error = error;
    }

    @DatabaseTable(tableName = "HomeApps")
    public static class QuickAccess implements Serializable {

        /**
         * The server id is the primary key, so no id is generated locally and two entries with the
         * same id map to one row.
         */
        @SerializedName(value = "id")
        @DatabaseField(id = true)
        private String id;

        @SerializedName(value = "name")
        @DatabaseField
        private String title;

        @SerializedName(value = "state")
        @DatabaseField
        private String state;

        @SerializedName(value = "launch_url")
        @DatabaseField
        private String launch_url;

        @SerializedName(value = "default_image_url")
        @DatabaseField
        private String image_url;

        @SerializedName(value = "country")
        @DatabaseField
        private String country;

        /**
         * Integer flags stay null when their key is missing from the JSON, and unboxing a missing
         * one throws NullPointerException.
         */
        @SerializedName(value = "multimedia")
        @DatabaseField
        private Integer multimedia;

        @SerializedName(value = "vfs")
        @DatabaseField
        private Integer videoFullScreen;

        @SerializedName(value = "category")
        @DatabaseField
        private String category;

        /**
         * Defaults to 0 when the JSON omits the key, while alternateUrl2 below has no default and
         * stays null in the same case.
         */
        @SerializedName(value = "alternateUrl")
        @DatabaseField()
        private Integer alternateUrl = 0;
        @SerializedName(value = "alternateUrl2")
        @DatabaseField()
        private Integer alternateUrl2;

        @SerializedName(value = "name2")
        @DatabaseField()
        private String alternate_title;

        @SerializedName(value = "url2")
        @DatabaseField()
        private String alternate_launch_url;

        @SerializedName(value = "image_url2")
        @DatabaseField()
        private String alternate_image_url;

        @SerializedName(value = "position")
        @DatabaseField
        private Integer position;

        /**
         * Defaults to 1 when "webview" is absent from the reply, the only flag here that starts
         * non-zero.
         */
        @SerializedName(value = "webview")
        @DatabaseField()
        private Integer webview_status = 1;

        @SerializedName(value = "interstitial_ad")
        @DatabaseField()
        private Integer interstitial_ad;

        @SerializedName(value = "banner_ad")
        @DatabaseField()
        private Integer banner_ad;

        @SerializedName(value = "launch_intent")
        @DatabaseField()
        private Integer launch_intent;

        @SerializedName(value = "swipe_refresh")
        @DatabaseField
        private Integer swipe_refresh;

        /**
         * Same 0 default as alternateUrl: it holds only when the key is missing, since an explicit
         * JSON null replaces it.
         */
        @SerializedName(value = "multiWindows")
        @DatabaseField
        private Integer multiWindows = 0;

        @SerializedName(value = "is_url_app")
        @DatabaseField
        private Integer is_url_app;

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        public Integer getMultiWindows() {
            return multiWindows;
        }

        public Integer getAlternateUrl2() {
            return alternateUrl2;
        }

        public Integer getIs_url_app() {
            return is_url_app;
        }

        public Integer getMultimedia() {
            return multimedia;
        }

        public Integer getVideoFullScreen() {
            return videoFullScreen;
        }

        public Integer getAlternateUrl() {
            return alternateUrl;
        }

        public String getAlternate_title() {
            return alternate_title;
        }

        public String getAlternate_launch_url() {
            return alternate_launch_url;
        }

        public String getAlternate_image_url() {
            return alternate_image_url;
        }

        public Integer getWebview_status() {
            return webview_status;
        }

        public Integer getInterstitial_ad() {
            return interstitial_ad;
        }

        public Integer getBanner_ad() {
            return banner_ad;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * The ID, ImageURL, LaunchURL and StateName accessor pairs wrap id, image_url, launch_url
         * and state; these names match neither the JSON keys nor the columns.
         */
        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getImageURL() {
            return image_url;
        }

        public void setImageURL(String image_url) {
            this.image_url = image_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLaunchURL() {
            return launch_url;
        }

        public void setLaunchURL(String launch_url) {
            this.launch_url = launch_url;
        }

        public Integer getPosition() {
            return position;
        }

        /**
         * Position comes from JSON "position"; this setter lets local code reorder entries, and
         * the new value reaches the database only when the row is written again.
         */
        public void setPosition(Integer position) {
            this.position = position;
        }

        public String getStateName() {
            return state;
        }

        public void setStateName(String state) {
            this.state = state;
        }

        public Integer getLaunch_intent() {
            return launch_intent;
        }
    }

}
