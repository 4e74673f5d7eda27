package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The "pv" news provider's access token, asked for with the partner name and secret key.
 */
public class AccessTokenBean {

    public static class Response {

        @SerializedName("accessToken")
        private String accessToken;

        public String getAcessToken() {
            return accessToken;
        }
    }
}
