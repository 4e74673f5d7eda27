/*
 * Represents one suggestion as a URL, a title, an image id and an optional bitmap. Suggestions are
 * ordered by title and then URL, and compared by value. The constructor and setters keep mUrl and
 * mTitle non-null, and compareTo, equals and hashCode rely on that.
 */
package com.lorbevel.browser.beans;

import android.graphics.Bitmap;

import com.lorbevel.browser.utils.Preconditions;
import com.j256.ormlite.field.DatabaseField;

public class SuggestionBean implements Comparable<SuggestionBean> {
    private String mUrl = "";
    private String mTitle = "";

    private Bitmap mBitmap = null;
    /**
     * This is the only field with an ORMLite column annotation.
     */
    @DatabaseField
    private int mImageId = 0;

    public SuggestionBean() {

    }

    public SuggestionBean(String url, String title, int imageId) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imageId;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        // A null argument becomes an empty string, so the comparison methods never meet null.
        mUrl = url != null ? url : "";
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title != null ? title : "";
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap val) {
        mBitmap = val;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int compareTo(SuggestionBean another) {
        // Equal titles give 0, and then the URLs decide. mImageId and the bitmap play no part in
        // the ordering.
        int val = mTitle.compareTo(another.mTitle);
        if (val == 0) {
            val = mUrl.compareTo(another.mUrl);
        }
        return val;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof SuggestionBean)) {
            return false;
        }

        SuggestionBean another = (SuggestionBean) other;
        // The bitmap is left out, so two beans with the same URL, title and image id are equal
        // even if only one has a loaded image.
        return (mImageId == another.mImageId && mTitle.equals(another.mTitle) && mUrl.equals(another.mUrl));
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, and mImageId enters twice. For url "a" (hash 97),
        // image id 2 and title "a", the value goes 97, then 3009, then 93376, then 2894658. Larger
        // inputs wrap around in int arithmetic.
        int val = mUrl.hashCode();
        val = val * 31 + mImageId;
        val = val * 31 + mTitle.hashCode();
        val = val * 31 + mImageId;
        return val;
    }
}
