package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Gson holder for one category of carousels: {"carouselList": [...]}.
 */
public class ScandidBean {

    @SerializedName("carouselList")
    private List<CarouselList> carouselList;

    public List<CarouselList> getCarouselList() {
        return carouselList;
    }

    /**
     * One carousel slide. Gson fills it from JSON and ORMLite stores it in the Carousel table. The
     * type is not in the JSON: CarouselCallback sets it to the slide's category before saving.
     */
    @DatabaseTable(tableName = "Carousel")
    public static class CarouselList {

        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private Integer id;

        @DatabaseField
        @SerializedName("title")
        private String title;

        @DatabaseField
        @SerializedName("carousel_img")
        private String carouselImg;

        @DatabaseField
        @SerializedName("redirectURL")
        private String redirectURL;

        @DatabaseField
        private String type;

        public String getTitle() {
            return title;
        }

        public String getCarouselImg() {
            return carouselImg;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
