/*
 * Holds a server reply parsed by Gson: an integer error code plus a list of campaign entries, each
 * of which is also an ORMLite row in the Campaign table, so the same object read from JSON can be
 * written to the local database without copying. Only the nested class is mapped to a table; the
 * outer wrapper is never stored itself.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignBean implements Serializable {

    /**
     * Boxed, so it reads as null rather than 0 when the reply has no "error" key.
     */
    @SerializedName("error")
    private Integer error;

    /**
     * Null, not empty, when the reply lacks "data", so callers must check it before iterating.
     */
    @SerializedName("data")
    private ArrayList<CampaignData> data;

    public Integer getError() {
        return error;
    }

    public ArrayList<CampaignData> getData() {
        return data;
    }

    /**
     * Column names come from the Java field names, which is ORMLite's default, so keys such as
     * type_id and expiry_at keep those spellings as columns and renaming a field changes the
     * schema.
     */
    @DatabaseTable(tableName = "Campaign")
    public static class CampaignData implements Serializable {

        /**
         * Gson fills id from the JSON "id", and ORMLite stores that id; the database assigns one
         * on insert only when the JSON has none.
         */
        @SerializedName("id")
        @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
        private Integer id;

        @SerializedName("title")
        @DatabaseField
        private String title;

        @SerializedName("description")
        @DatabaseField
        private String description;

        @SerializedName("type_id")
        @DatabaseField
        private String type_id;

        @SerializedName("redirectURL")
        @DatabaseField
        private String redirectURL;

        /**
         * Kept as the raw JSON string; nothing here parses it into a date.
         */
        @SerializedName("expiry_at")
        @DatabaseField
        private String expiry_at;

        @SerializedName("width")
        @DatabaseField
        private Integer width;

        @SerializedName("height")
        @DatabaseField
        private Integer height;

        @SerializedName("carousel_img")
        @DatabaseField
        private String carousel_img;

        @SerializedName("carousel_img_web")
        @DatabaseField
        private String carousel_img_web;

        @SerializedName("title2")
        @DatabaseField
        private String title2;

        @SerializedName("status")
        @DatabaseField
        private Integer status;

        /**
         * A primitive int, unlike the Integer flags around it, so a missing "banner_ad" key reads
         * as 0 instead of null and getBanner_ad can never return null.
         */
        @SerializedName("banner_ad")
        @DatabaseField
        private int banner_ad;

        @SerializedName("banner_type")
        @DatabaseField
        private String banner_type;

        @SerializedName("iad_start")
        @DatabaseField
        private Integer iad_start;

        @SerializedName("iad_close")
        @DatabaseField
        private Integer iad_close;

        @SerializedName(value = "launch_intent")
        @DatabaseField
        private Integer launch_intent;

        @SerializedName("version2_5")
        @DatabaseField
        private Integer version2_5;

        @SerializedName("vfs")
        @DatabaseField
        private Integer vfs;

        @SerializedName("swipe_refresh")
        @DatabaseField
        private Integer swipe_refresh;

        /**
         * Has no SerializedName, so Gson fills it from a JSON key named exactly "type", the field
         * name.
         */
        @DatabaseField
        private String type;

        /**
         * The initializer supplies 0 when Gson builds the object through the no-arg constructor
         * and the key is absent; an explicit JSON null still overwrites it with null.
         */
        @SerializedName("multiWindows")
        @DatabaseField
        private Integer multiWindows = 0;

        public int getBanner_ad() {
            return banner_ad;
        }

        public Integer getVersion2_5() {
            return version2_5;
        }

        public Integer getVfs() {
            return vfs;
        }

        public Integer getMultiWindows() {
            return multiWindows;
        }

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle2() {
            return title2;
        }

        public String getType() {
            return type;
        }

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBanner_type() {
            return banner_type;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public String getType_id() {
            return type_id;
        }

        public String getExpiry_at() {
            return expiry_at;
        }

        public String getCarousel_img() {
            return carousel_img;
        }

        public String getCarousel_img_web() {
            return carousel_img_web;
        }

        public Integer getHeight() {
            return height;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getIad_start() {
            return iad_start;
        }

        public Integer getIad_close() {
            return iad_close;
        }

        public Integer getLaunch_intent() {
            return launch_intent;
        }
    }

}
