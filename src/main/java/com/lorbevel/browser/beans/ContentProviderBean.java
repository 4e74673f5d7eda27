package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Gson response of the content APIs request: named launch URLs of the content providers.
 */
public class ContentProviderBean {

    @SerializedName("error")
    private Integer error;

    @SerializedName("data")
    private ArrayList<CPAPIs> data;

    public Integer getErrorCode() {
        return error;
    }

    public ArrayList<CPAPIs> getData() {
        return data;
    }

    /**
     * One content API, stored in the ContentAPIs table.
     */
    @DatabaseTable(tableName = "ContentAPIs")
    public static class CPAPIs {

        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private Integer id;

        @DatabaseField
        @SerializedName("name")
        private String name;

        @DatabaseField
        @SerializedName("launch_url")
        private String launchUrl;

        public String getName() {
            return name;
        }

        public String getLaunchUrl() {
            return launchUrl;
        }
    }
}
