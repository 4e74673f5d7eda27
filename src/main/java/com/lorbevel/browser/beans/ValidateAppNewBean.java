package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The timed validation ping of a registered app, sent when RemainingTimer runs out.
 */
public class ValidateAppNewBean {

    public class Request {

        @SerializedName("app_id")
        private int appId;

        public Request(int appId) {
            this.appId = appId;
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
