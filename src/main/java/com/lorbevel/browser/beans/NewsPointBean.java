package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of the other news provider's feed, one page of items.
 */
public class NewsPointBean {

    @SerializedName("items")
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity {

        /** The story's web URL. */
        @SerializedName("mwu")
        private String mwu;

        @SerializedName("images")
        private List<String> images;

        /** The publisher's name. */
        @SerializedName("pn")
        private String pn;

        /** The headline. */
        @SerializedName("hl")
        private String hl;

        /** The date line, "E MMM dd HH:mm:ss z yyyy". */
        @SerializedName("dl")
        private String dl;

        public String getMwu() {
            return mwu;
        }

        public List<String> getImages() {
            return images;
        }

        public String getPn() {
            return pn;
        }

        public String getHl() {
            return hl;
        }

        public String getDl() {
            return dl;
        }
    }
}
