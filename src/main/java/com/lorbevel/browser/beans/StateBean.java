package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The state (city code) and language the user chose, sent to the server with the app id.
 */
public class StateBean {

    public class Request {

        @SerializedName("app_id")
        private int appId;

        @SerializedName("city_code")
        private String cityCode;

        @SerializedName("language")
        private String language;

        public Request(int appId, String cityCode, String language) {
            this.appId = appId;
            this.cityCode = cityCode;
            this.language = language;
        }
    }

    public static class Response {

        @SerializedName("error")
        private int error;

        public int getError() {
            return error;
        }
    }
}
