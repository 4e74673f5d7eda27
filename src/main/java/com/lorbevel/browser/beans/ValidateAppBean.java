/*
 * Gson model of the app registration call. Request has three constructors over one set of fields:
 * the short form fills nine fields, the full form runs the short form first and then fills the
 * fourteen device and install fields it leaves out, and the token form sets only app_id and
 * gcm_id. Fields a constructor does not set stay null, or 0 for the two ints. Response gives an
 * error code and a Data block with the app id, server version and customer name the server sent.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The app registration: the request sent on the first start (the full device details) or on a
 * later validation (the short form) or token change (id and token only), and the server's answer
 * with the app id it handed out.
 */
public class ValidateAppBean {

    /**
     * Not static, so a caller needs a ValidateAppBean instance to build one, as in outer.new
     * Request(...).
     */
    public class Request {

        @SerializedName("app_id")
        private int appId;

        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("gcm_id")
        private String gcmId;

        @SerializedName("imei")
        private String imei;

        @SerializedName("imei2")
        private String imei2;

        @SerializedName("app_version")
        private String appVersion;

        @SerializedName("model")
        private String model;

        @SerializedName("brand")
        private String brand;

        @SerializedName("ram")
        private String ram;

        @SerializedName("screen_size")
        private String screenSize;

        @SerializedName("os_version")
        private String osVersion;

        @SerializedName("download_type")
        private String downloadType;

        @SerializedName("referral_name")
        private String referralName;

        @SerializedName("utm_campaign")
        private String utmCampaign;

        @SerializedName("utm_content")
        private String utmContent;

        @SerializedName("customer_name")
        private String customerName;

        @SerializedName("district")
        private String district;

        @SerializedName("city")
        private String city;

        @SerializedName("state")
        private String state;

        @SerializedName("language")
        private String language;

        /**
         * Sent as a number, unlike the other details, which are strings; it stays 0 when the token
         * constructor is used.
         */
        @SerializedName("server_version")
        private int serverVersion;

        @SerializedName("utm_medium")
        private String utmMedium;

        @SerializedName("utm_term")
        private String utmTerm;

        /** A push token change of a registered app. */
        public Request(int appId, String gcmId) {
            // Only these two fields are set; every other field keeps its default, null or 0.
            this.appId = appId;
            this.gcmId = gcmId;
        }

        /** The first registration, with every device and install detail. */
        public Request(int appId, String deviceId, String gcmId, String imei, String imei2, String appVersion,
                       String model, String brand, CharSequence ram, String screenSize, String osVersion,
                       String downloadType, String referralName, String utmCampaign, String utmContent,
                       String customerName, String district, String city, String state, String language,
                       int serverVersion, String utmMedium, String utmTerm) {
            // Delegating fills the nine shared fields first, so the full and short forms set them
            // in the same way; the remaining fields follow.
            this(appId, appVersion, serverVersion, brand, customerName, gcmId, imei, state, language);
            this.deviceId = deviceId;
            this.imei2 = imei2;
            this.model = model;
            // The RAM figure arrives as a CharSequence and is stored as a String; a null ram
            // throws NullPointerException here and the request is never built.
            this.ram = ram.toString();
            this.screenSize = screenSize;
            this.osVersion = osVersion;
            this.downloadType = downloadType;
            this.referralName = referralName;
            this.utmCampaign = utmCampaign;
            this.utmContent = utmContent;
            this.district = district;
            this.city = city;
            this.utmMedium = utmMedium;
            this.utmTerm = utmTerm;
        }

        /** A later validation of a registered app. */
        public Request(int appId, String appVersion, int serverVersion, String brand, String customerName,
                       String gcmId, String imei, String state, String language) {
            this.appId = appId;
            this.appVersion = appVersion;
            this.serverVersion = serverVersion;
            this.brand = brand;
            this.customerName = customerName;
            this.gcmId = gcmId;
            this.imei = imei;
            this.state = state;
            this.language = language;
        }
    }

    public static class Response {

        @SerializedName("error")
        private int error;

        @SerializedName("data")
        private Data data;

        public int getError() {
            return error;
        }

        public Data getData() {
            return data;
        }
    }

    /**
     * getData returns null when the JSON has no data key, so it is checked before the id is read.
     */
    public static class Data {

        @SerializedName("id")
        private int id;

        @SerializedName("serverVersion")
        private int serverVersion;

        @SerializedName("customerName")
        private String customerName;

        public int getId() {
            return id;
        }

        public int getServerVersion() {
            return serverVersion;
        }

        public String getCustomerName() {
            return customerName;
        }
    }
}
