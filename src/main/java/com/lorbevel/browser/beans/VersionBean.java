/*
 * Models a JSON response that Gson fills: an error code plus a TableVersion block of version
 * strings and ad and feature settings. TableVersion is also an ORMLite table, so only its
 * @DatabaseField fields are stored locally. Fields without that annotation exist only in a freshly
 * parsed object. Field initializers act as defaults when the JSON omits a key, because the nested
 * class keeps its implicit no-arg constructor, which both libraries use. Within TableVersion every
 * value is exposed through a getter, and only scandid_carousel2 also has a setter.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public class VersionBean implements Serializable {

    /**
     * error is an Integer, so it stays null when the response has no "error" key.
     */
    @SerializedName("error")
    private Integer error;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    /**
     * There is no setter; Gson fills this field through reflection.
     */
    @SerializedName("tableVersion")
    private TableVersion tableVersion;

    public TableVersion getTableVersion() {
        return tableVersion;
    }

    /**
     * This annotation applies to the nested class below despite the blank line, and names its
     * table "TableVersion".
     */
    @DatabaseTable(tableName = "TableVersion")

    public static class TableVersion implements Serializable {

        /**
         * Version values are strings that default to "0", so a missing key reads back as "0"
         * rather than null.
         */
        @DatabaseField
        @SerializedName("hsversion")
        private
        String hsVersion = "0";


        @DatabaseField
        @SerializedName("qsversion")
        private
        String qsVersion = "0";


        @DatabaseField
        @SerializedName("taversion")
        private
        String taVersion = "0";


        @DatabaseField
        @SerializedName("tanversion")
        private
        String tanVersion = "0";


        @DatabaseField
        @SerializedName("cpversion")
        private
        String cpVersion = "0";

        @DatabaseField
        @SerializedName("cmversion")
        private
        String cmVersion = "0";

        /**
         * This field is read from the JSON key "enversion", even though the Java name and its
         * getter say sr.
         */
        @DatabaseField
        @SerializedName("enversion")
        private
        String srVersion = "0";

        /**
         * minAppVersion and maxAppVersion are strings, so ordering them needs parsing: as strings,
         * "10" sorts before "9".
         */
        @DatabaseField
        @SerializedName("minVersion")
        private
        String minAppVersion = "0";

        @DatabaseField
        @SerializedName("maxVersion")
        private
        String maxAppVersion = "0";

        /**
         * noOfAds defaults to 5, and adPosition defaults to a list of five comma-separated
         * entries. Both are read from keys ending in "New".
         */
        @DatabaseField
        @SerializedName("no_of_adsNew")
        private
        Integer noOfAds = 5;

        @DatabaseField
        @SerializedName("ad_positionNew")
        private
        String adPosition = "1,5,10,15,20";

        @DatabaseField
        @SerializedName("iad_count")
        private
        Integer iad_count = 2;

        /**
         * iad_time is a string, while iad_count and iad_show_timer are Integers.
         */
        @DatabaseField
        @SerializedName("iad_time")
        private
        String iad_time = "60";

        @DatabaseField
        @SerializedName("iad_show_timer")
        private
        Integer iad_show_timer = 0;

        @DatabaseField
        @SerializedName("apps_ad_pos")
        private
        Integer apps_ad_position = 8;

        @SerializedName("scandid_carousel")
        private Integer scandid_carousel = 0;

        /**
         * This is a primitive int, so it reads 0 rather than null when the key is absent, unlike
         * the Integer fields.
         */
        @SerializedName("scandid_carousel2")
        private int scandid_carousel2 = 0;

        /**
         * This field and the fields after it have no initializer, so they stay null when the JSON
         * omits them.
         */
        @DatabaseField
        @SerializedName("ad_urlsNew")
        private
        String ad_urls;

        @DatabaseField
        @SerializedName("ad_url_countNew")
        private
        Integer ad_url_count;

        @SerializedName("fast_download")
        private Integer fast_download;

        @DatabaseField
        @SerializedName("banner_ad")
        private
        Integer banner_ad;

        @DatabaseField
        @SerializedName("iad_app_launch")
        private
        Integer iad_app_launch;

        @DatabaseField
        @SerializedName("iad_app_close")
        private
        Integer iad_app_close;

        @DatabaseField
        @SerializedName("services_ad")
        private
        Integer services_ad;

        @DatabaseField
        @SerializedName("app_launch_page")
        private
        Integer app_launch_page;

        @DatabaseField
        @SerializedName("subcategory_ad")
        private
        Integer subcategory_ad;

        @DatabaseField
        @SerializedName("pv_urls")
        private
        String pv_urls;

        @DatabaseField
        @SerializedName("pv_layout")
        private
        Integer pv_layout;

        @DatabaseField
        @SerializedName("app_ad")
        private
        Integer app_ad;

        @SerializedName("search_bar")
        private
        Integer search_bar;

        @SerializedName("news_options")
        private
        String news_options;

        @SerializedName("native_adspot_ids")
        @DatabaseField
        private
        String native_adspot_ids;

        @SerializedName("int_adspot_ids")
        @DatabaseField
        private
        String int_adspot_ids;

        @SerializedName("native_ad_count")
        @DatabaseField
        private
        Integer native_ad_count;

        @SerializedName("dau2_timer")
        private Integer dau2_timer;

        public String getSrVersion() {
            return srVersion;
        }

        public Integer getSearch_bar() {
            return search_bar;
        }

        public String getNews_options() {
            return news_options;
        }

        public Integer getFast_download() {
            return fast_download;
        }

        public Integer getScandid_carousel() {
            return scandid_carousel;
        }

        public Integer getDau2_timer() {
            return dau2_timer;
        }

        /**
         * getApp_launch_page and getIad_launch_page both return app_launch_page.
         */
        public Integer getApp_launch_page() {
            return app_launch_page;
        }

        public Integer getNative_ad_count() {
            return native_ad_count;
        }

        public String getNative_adspot_ids() {
            return native_adspot_ids;
        }

        public String getInt_adspot_ids() {
            return int_adspot_ids;
        }

        public String getHsVersion() {
            return hsVersion;
        }

        public String getQsVersion() {
            return qsVersion;
        }

        public String getCmVersion() {
            return cmVersion;
        }

        public String getTaVersion() {
            return taVersion;
        }

        public String getTanVersion() {
            return tanVersion;
        }

        public String getCpVersion() {
            return cpVersion;
        }

        public Integer getNoOfAds() {
            return noOfAds;
        }

        public String getAdPosition() {
            return adPosition;
        }

        public String getMinAppVersion() {
            return minAppVersion;
        }

        public String getMaxAppVersion() {
            return maxAppVersion;
        }

        public Integer getPv_layout() {
            return pv_layout;
        }

        /**
         * The is... getters return the stored Integer, which may be null, not a boolean; callers
         * must unbox or compare it themselves.
         */
        public Integer isAppAdEnabled() {
            return app_ad;
        }

        public Integer isBannerAdEnabled() {
            return banner_ad;
        }

        public Integer getIad_appClose() {
            return iad_app_close;
        }

        public Integer isServicesAdEnabled() {
            return services_ad;
        }

        public Integer isServicesSubCategoryAdEnabled() {
            return subcategory_ad;
        }

        public Integer getIad_launch_page() {
            return app_launch_page;
        }

        public Integer getIad_appLaunch() {
            return iad_app_launch;
        }

        public Integer getAppsAdPosition() {
            return apps_ad_position;
        }

        public Integer getInterstitial_ad_count() {
            return iad_count;
        }

        public String getInterstitial_ad_time() {
            return iad_time;
        }

        public String getAd_urls() {
            return ad_urls;
        }

        public Integer getAd_url_count() {
            return ad_url_count;
        }

        public Integer getIad_show_timer() {
            return iad_show_timer;
        }

        public String getPv_urls() {
            return pv_urls;
        }

        public int getScandid_carousel2() {
            return scandid_carousel2;
        }

        public void setScandid_carousel2(int scandid_carousel2) {
            this.scandid_carousel2 = scandid_carousel2;
        }
    }

}
