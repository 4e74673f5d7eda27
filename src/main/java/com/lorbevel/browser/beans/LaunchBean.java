/*
 * Gson request and response of the launch ping; the response carries only an error code.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The launch ping: the app id of a start.
 */
public class LaunchBean {

    /**
     * Not static, so it can only be built through a LaunchBean instance.
     */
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
