/*
 * Holds a reply that lists top apps for the TopAppsNew table. Its entry has the same JSON keys and
 * columns as the TopAppsBean entry, except that it has no "iad_close" value, so only one
 * interstitial flag is kept. Entries are parsed by Gson from "data", keyed by a String id taken
 * from the reply, and stored or read as ORMLite rows. The outer error code and list are never
 * stored.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAppsNewBean implements Serializable {

    /**
     * A boxed Integer, so it is null when the reply lacks "error".
     */
    @SerializedName("error")
    private Integer error;
    @SerializedName("data")
    private ArrayList<QuickAccess> data;

	public ArrayList<QuickAccess> getData() {
		return data;
	}

	public void setData(ArrayList<QuickAccess> data) {
		this.data = data;
	}

    public Integer getErrorCode() {
        return error;
    }

    public void setErrorCode(Integer error) {
        this.error = error;
    }

    /**
     * A separate type from the other QuickAccess classes despite the shared name, and its rows go
     * only to TopAppsNew.
     */
    @DatabaseTable(tableName = "TopAppsNew")
    public static class QuickAccess implements Serializable {

        /**
         * The parsed String is the primary key as it stands, so the server's id decides which row
         * an entry is, and creating a duplicate id fails.
         */
        @DatabaseField(id = true)
        @SerializedName("id")
        private String id;
        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;
        @DatabaseField
        @SerializedName("name")
        private String title;
        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;
        /**
         * position and each flag in this entry are boxed, so a missing key reads back as null, not
         * 0.
         */
        @DatabaseField
        @SerializedName("position")
        private Integer position;

        @DatabaseField
        @SerializedName("category")
        private String category;

        @DatabaseField
        @SerializedName("state")
        private String state;

        @DatabaseField
        @SerializedName("country")
        private String country;

        /**
         * Filled from the short key "vfs" and read through getVideoFullScreen.
         */
        @DatabaseField
        @SerializedName("vfs")
        private Integer videoFullScreen;

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        public Integer getMultimedia() {
            return multimedia;
        }

        public Integer getVideoFullScreen() {
            return videoFullScreen;
        }

        @DatabaseField
        @SerializedName("swipe_refresh")
        private Integer swipe_refresh;

        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;

        /**
         * landscape is a boxed flag while orientation is a free String, and both are stored
         * exactly as received.
         */
        @DatabaseField
        @SerializedName("landscape")
        private Integer landscape;

        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;

        @DatabaseField
        @SerializedName("orientation")
        private String orientation;

        public Integer getLandscape() {
            return landscape;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public String getBackground_color() {
            return background_color;
        }

        public void setBackground_color(String background_color) {
            this.background_color = background_color;
        }

        public String getTheme_color() {
            return theme_color;
        }

        public void setTheme_color(String theme_color) {
            this.theme_color = theme_color;
        }

        public String getStart_url() {
            return start_url;
        }

        public void setStart_url(String start_url) {
            this.start_url = start_url;
        }

        public String getSplash_name() {
            return splash_name;
        }

        public void setSplash_name(String splash_name) {
            this.splash_name = splash_name;
        }

        public String getSplash_image() {
            return splash_image;
        }

        public void setSplash_image(String splash_image) {
            this.splash_image = splash_image;
        }

        /**
         * The splash, start URL and colour Strings are copied from the reply without any format
         * check.
         */
        @DatabaseField
        @SerializedName("splash_image")
        private String splash_image;

        @DatabaseField
        @SerializedName("splash_name")
        private String splash_name;

        @DatabaseField
        @SerializedName("start_url")
        private String start_url;

        @DatabaseField
        @SerializedName("theme_color")
        private String theme_color;

        @DatabaseField
        @SerializedName("background_color")
        private String background_color;

        public Integer getInstall_type() {
            return install_type;
        }

        @DatabaseField
        @SerializedName("install_type")
        private Integer install_type;

        /**
         * The only interstitial getter in this entry. It reads the "interstitial_ad" key, and the
         * entry has no close-time flag.
         */
        public Integer getInterstitial_ad() {
            return interstitial_ad;
        }

        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;

        public Integer getLaunch_intent() {
            return launch_intent;
        }

        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;

        public Integer getBanner_ad() {
            return banner_ad;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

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

        public void setPosition(Integer position) {
            this.position = position;
        }


        public String getStateName() {
            return state;
        }

        public void setStateName(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

}
