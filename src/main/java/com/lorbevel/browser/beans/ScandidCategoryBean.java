/*
 * Gson model of the carousels reply: one object, categoryWiseCarousels, holding a ScandidBean for
 * each of seven fixed shopping categories, each bound to its own JSON key. A category the server
 * leaves out is null here, so each getter's result is checked before its carousel list is read.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response of the carousels request: the carousels grouped by shopping category.
 */
public class ScandidCategoryBean {

    @SerializedName("categoryWiseCarousels")
    private CategoryWiseCarouselsBean categoryWiseCarousels;

    public CategoryWiseCarouselsBean getCategoryWiseCarousels() {
        return categoryWiseCarousels;
    }

    /**
     * Adding a category means a new field with its JSON key and a getter; nothing here loops over
     * the categories.
     */
    public static class CategoryWiseCarouselsBean {

        @SerializedName("all")
        private ScandidBean all;

        @SerializedName("electronics")
        private ScandidBean electronics;

        @SerializedName("menFashion")
        private ScandidBean menFashion;

        @SerializedName("womenFashion")
        private ScandidBean womenFashion;

        @SerializedName("mobiles")
        private ScandidBean mobiles;

        @SerializedName("homeKitchen")
        private ScandidBean homeKitchen;

        @SerializedName("kidsToys")
        private ScandidBean kidsToys;

        public ScandidBean getAll() {
            return all;
        }

        public ScandidBean getElectronics() {
            return electronics;
        }

        public ScandidBean getMenFashion() {
            return menFashion;
        }

        public ScandidBean getWomenFashion() {
            return womenFashion;
        }

        public ScandidBean getMobiles() {
            return mobiles;
        }

        public ScandidBean getHomeKitchen() {
            return homeKitchen;
        }

        public ScandidBean getKidsToys() {
            return kidsToys;
        }
    }
}
