/*
 * Holds a reply that lists services. Each DataBean is parsed from JSON and can be stored through
 * ORMLite as a row in the NewServices table. Every entry value is a primitive int or a String, and
 * the classes expose only getters, so Gson and ORMLite fill the fields by reflection and other
 * code only reads them.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicesBean implements Serializable {

    /**
     * A primitive int, so a missing or null "error" key leaves 0, which reads the same as a reply
     * that sends 0.
     */
    @SerializedName("error")
    private int error;
    /**
     * Null when the reply has no "data" key. getData returns it unchanged and does not fall back
     * to an empty list.
     */
    @SerializedName("data")
    private ArrayList<DataBean> data;
    public ArrayList<DataBean> getData() {
        return data;
    }

    public int getError() {
        return error;
    }


    @DatabaseTable(tableName = "NewServices")
    public static class DataBean implements Serializable {

        /**
         * A generated key on a primitive: an unsaved bean holds 0. Creating the row has the
         * database assign the key and write it back here, in place of the parsed "id".
         */
        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private int id;
        @DatabaseField
        @SerializedName("image_url")
        private String image_url;
        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;
        /**
         * Each int field in this entry defaults to 0 when its key is missing or null, because Gson
         * skips a JSON null for a primitive field.
         */
        @DatabaseField
        @SerializedName("position")
        private int position;
        @DatabaseField
        @SerializedName("name")
        private String name;
        @DatabaseField
        @SerializedName("install_type")
        private int install_type;
        @DatabaseField
        @SerializedName("is_banner")
        private int is_banner;
        @DatabaseField
        @SerializedName("iad_start")
        private int iad_start;
        @DatabaseField
        @SerializedName("iad_close")
        private int iad_close;
        @DatabaseField
        @SerializedName("launch_intent")
        private int launch_intent;
        @DatabaseField
        @SerializedName("category")
        private String category;
        @DatabaseField
        @SerializedName("country")
        private String country;
        @DatabaseField
        @SerializedName("state")
        private String state;
        @DatabaseField
        @SerializedName("multimedia")
        private int multimedia;
        /**
         * The key here is the snake_case "multi_windows", whereas the quick-access entry reads
         * "multiWindows".
         */
        @DatabaseField
        @SerializedName("multi_windows")
        private int multi_windows;
        @DatabaseField
        @SerializedName("webview")
        private int webview;
        @DatabaseField
        @SerializedName("banner_ad")
        private int banner_ad;
        @DatabaseField
        @SerializedName("adblock")
        private int adblock;
        /**
         * Filled from the short key "vfs" and read back through getVfs.
         */
        @DatabaseField
        @SerializedName("vfs")
        private int vfs;

        public int getBanner_ad() {
            return banner_ad;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCategory() {
            return category;
        }

        public int getAdblock() {
            return adblock;
        }

        public int getVfs() {
            return vfs;
        }

        public int getLaunch_intent() {
            return launch_intent;
        }

        public int getInstall_type() {
            return install_type;
        }

        public int getMultimedia() {
            return multimedia;
        }

        public int getMulti_windows() {
            return multi_windows;
        }

        public int getIs_banner() {
            return is_banner;
        }

        public int getWebview() {
            return webview;
        }

        public int getIad_close() {
            return iad_close;
        }

        public int getIad_start() {
            return iad_start;
        }

        public int getPosition() {
            return position;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getLaunch_url() {
            return launch_url;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }


    }
}
