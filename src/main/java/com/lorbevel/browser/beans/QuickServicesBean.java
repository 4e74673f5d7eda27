/*
 * Holds a server reply that lists quick-access services. Gson fills it from JSON through the
 * @SerializedName keys, and ORMLite can store each entry as a row in the QuickServices table. The
 * outer object carries only the error code and the list of entries. Each QuickAccess entry holds
 * display data: names, image URLs, position, category, country and state. It also holds integer
 * flags for how a service is opened and which ads and browser features apply. Subcategories arrive
 * in JSON as a plain list, but in the database they are SubcategoryBean rows in QSSubcategoryList
 * that point back to their parent through a foreign key, and they are read back through an ORMLite
 * foreign collection.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickServicesBean implements Serializable{

    /**
     * This is a boxed Integer, so a reply without an "error" key leaves it null rather than 0, and
     * getErrorCode returns that null as is.
     */
    @SerializedName("error")
    private Integer error;
    /**
     * This list is never stored itself; only the QuickAccess elements carry table annotations.
     */
    @SerializedName("data")
    private ArrayList<QuickAccess> data;

	public ArrayList<QuickAccess> getData() {
		return data;
	}

	public void setData(ArrayList<QuickAccess> data) {
		this.data = data;
	}

    public Integer getErrorCode() {
        return error;
    }

    public void setErrorCode(Integer error) {
    	this.error = error;
    }

    /**
     * One service entry that serves both as a Gson target and as a row of the QuickServices table.
     * Apart from id and the subcategory fields, each field here is a plain column, so parsed
     * values are stored exactly as they arrive.
     */
    @DatabaseTable(tableName = "QuickServices")
    public static class QuickAccess implements Serializable {

        /**
         * Because of generatedId, creating a row has the database assign this key and write the
         * new value back into the field, replacing any "id" parsed from JSON.
         */
        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private Integer id;
        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;
        @DatabaseField
        @SerializedName("name")
        private String title;
        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;
        @DatabaseField
        @SerializedName("position")
        private Integer position;
        @DatabaseField
        @SerializedName("big_default_image_url")
        private String big_default_image_url;
        @DatabaseField
        @SerializedName("big_name")
        private String big_name;
        @DatabaseField
        @SerializedName("category")
        private String category;
        /**
         * Starts at 0, so a reply that lacks this key keeps 0 instead of null, because Gson builds
         * the object through its no-argument constructor and the initialiser runs. multiWindows
         * follows the same rule.
         */
        @DatabaseField
        @SerializedName("version2_5")
        private Integer version2_5 = 0;

        public Integer getMultiWindows() {
            return multiWindows;
        }

        /**
         * This JSON key is camelCase, unlike the snake_case keys around it, so the reply must send
         * exactly "multiWindows" to fill it.
         */
        @DatabaseField
        @SerializedName("multiWindows")
        private Integer multiWindows = 0;
        @DatabaseField
        @SerializedName("country")
        private String country;

        @DatabaseField
        private Double version = 1.0;

        @DatabaseField
        @SerializedName("state")
        private String state;

        public Integer getVersion2_5() {
            return version2_5;
        }

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        @DatabaseField
        @SerializedName("swipe_refresh")
        private Integer swipe_refresh;

        public Integer getMultimedia() {
            return multimedia;
        }

        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;

        public Integer getVideoFullScreen() {
            return videoFullScreen;
        }

        /**
         * Filled from the short "vfs" key and read through getVideoFullScreen.
         */
        @DatabaseField
        @SerializedName("vfs")
        private Integer videoFullScreen;

        @SerializedName("sub_category")
        private ArrayList<SubcategoryBean> subcategory;


        /**
         * When a QuickAccess row is read, ORMLite fills this with the QSSubcategoryList rows whose
         * quickAccess_id equals this row's id. A freshly parsed object has no collection here, so
         * callers read getSubcategory or this field depending on whether the object came from JSON
         * or from the database.
         */
        @ForeignCollectionField
        private ForeignCollection<SubcategoryBean> subcategoryForeignCollection;

        public ForeignCollection<SubcategoryBean> getSubcategoryForeignCollection() {
            return subcategoryForeignCollection;
        }

        public Integer getWeb_view_status() {
            return web_view_status;
        }

        /**
         * Filled from the JSON key "webview" and read through getWeb_view_status.
         */
        @DatabaseField
        @SerializedName("webview")
        private Integer web_view_status;
        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;

        public Integer getLaunch_intent() {
            return launch_intent;
        }

        /**
         * getInterstitial_ad_OnStart reads this field and getInterstitial_ad_OnClose reads
         * iad_close, so the getter names, not the JSON keys, tell the start flag from the close
         * flag.
         */
        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;

        @DatabaseField
        @SerializedName("iad_close")
        private Integer iad_close;

        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;

        public Integer getInterstitial_ad_OnStart() {
            return interstitial_ad;
        }

        public Integer getInterstitial_ad_OnClose() {
            return iad_close;
        }

        public Integer getBanner_ad() {
            return banner_ad;
        }

        public void setSubcategoryForeignCollection(ForeignCollection<SubcategoryBean> subcategoryForeignCollection) {
            this.subcategoryForeignCollection = subcategoryForeignCollection;
        }

        public String getBig_default_image_url() {
            return big_default_image_url;
        }

        public void setBig_default_image_url(String big_default_image_url) {
            this.big_default_image_url = big_default_image_url;
        }

        public String getBig_name() {
            return big_name;
        }

        public void setBig_name(String big_name) {
            this.big_name = big_name;
        }

        public ArrayList<SubcategoryBean> getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(ArrayList<SubcategoryBean> subcategory) {
            this.subcategory = subcategory;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }


        public Double getVersion() {
            return version;
        }

        public void setVersion(Double version) {
            this.version = version;
        }

        public Integer getID() {
            return id;
        }

        public void setID(Integer id) {
            this.id = id;
        }

        public String getImageURL() {
            return image_url;
        }

        public void setImageURL(String image_url) {
            this.image_url = image_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLaunchURL() {
            return launch_url;
        }

        public void setLaunchURL(String launch_url) {
            this.launch_url = launch_url;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }


        public String getStateName() {
            return state;
        }

        public void setStateName(String state) {
            this.state = state;
        }

        /**
         * One subcategory link, parsed from the parent's "sub_category" list and stored in
         * QSSubcategoryList. Its id is generated by the database in the same way as the parent's
         * id.
         */
        @DatabaseTable(tableName = "QSSubcategoryList")
        public static class SubcategoryBean implements Serializable {
            @DatabaseField(generatedId = true)
            @SerializedName("id")
            private Integer id;

            @DatabaseField
            @SerializedName("name")
            private String name;

            @DatabaseField
            @SerializedName("launch_url")
            private String launch_url;

            @DatabaseField
            @SerializedName("default_image_url")
            private String default_image_url;

            /**
             * This column stores only the parent's id, so setQuickAccess must be called before the
             * row is created, or the row will match no parent's foreign collection. With
             * foreignAutoRefresh, ORMLite loads the whole parent each time this row is read.
             */
            @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "quickAccess_id")
            private QuickAccess quickAccess;

            public QuickAccess getQuickAccess() {
                return quickAccess;
            }

            public void setQuickAccess(QuickAccess quickAccess) {
                this.quickAccess = quickAccess;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLaunch_url() {
                return launch_url;
            }

            public void setLaunch_url(String launch_url) {
                this.launch_url = launch_url;
            }

            public String getDefault_image_url() {
                return default_image_url;
            }

            public void setDefault_image_url(String default_image_url) {
                this.default_image_url = default_image_url;
            }
        }


    }

}
