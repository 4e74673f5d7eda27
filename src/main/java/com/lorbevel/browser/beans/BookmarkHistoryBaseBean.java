package com.lorbevel.browser.beans;

import com.lorbevel.browser.utils.Preconditions;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * BookmarkHistoryBaseBean is the plain old Java object that represents a bookmark
 * or history entry.
 */
public class BookmarkHistoryBaseBean {
    /**
     * Columns are declared here, but the table and its key come from subclasses such as
     * HistoryBean.
     */
    @DatabaseField()
    protected boolean mIsSelected;
    @DatabaseField()
    protected String mUrl = "";
    @DatabaseField()
    protected String mTitle = "";
    @DatabaseField()
    protected String mFolder = "";
    @DatabaseField()
    protected int mImageId = 0;
    @DatabaseField()
    protected int mOrder = 0;
    @DatabaseField()
    protected boolean mIsFolder = false;
    @DatabaseField()
    protected long mVisitedTime;
    /**
     * Stored as a raw byte blob; the constructors leave it null.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] mBitmap;

    /**
     * ORMLite builds rows through this no-argument constructor, so it must stay.
     */
    public BookmarkHistoryBaseBean() {

    }

    /**
     * Unlike the setters, these constructors do not map null to "". They pass url and title to
     * Preconditions.checkNotNull instead.
     */
    public BookmarkHistoryBaseBean(String url, String title) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
    }

    public BookmarkHistoryBaseBean(String url, String title, int imageId) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imageId;
    }

    public boolean isIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public long getVisitedTime() {
        return mVisitedTime;
    }

    public void setVisitedTime(long mVisitedTime) {
        this.mVisitedTime = mVisitedTime;
    }

    /**
     * Gets the image id for the bookmark item.
     */
    public int getImageId() {
        return mImageId;
    }

    /**
     * Sets the image id for the bookmark item.
     */
    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setBitmap(byte[] mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setFolder(String folder) {
        if (folder == null) {
            folder = "";
        }
        this.mFolder = folder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getFolder() {
        return mFolder;
    }

    public byte[] getBitmap() {
        return mBitmap;
    }

    /**
     * Gets the URL (bookmarked link) of the item.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Sets the URL for the item. If it is null, saves it as empty string.
     *
     * @param url The url for this bookmark.
     */
    public void setUrl(String url) {
        if (url == null) {
            url = "";
        }
        mUrl = url;
    }

    /**
     * Gets the title of the bookmark entry.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the title for the bookmark entry. If it is null, saves it as empty
     * string.
     *
     * @param title The title of the bookmark entry.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        mTitle = title;
    }

    /**
     * Saves if the current item is a folder.
     */
    public void setIsFolder(boolean isFolder) {
        this.mIsFolder = isFolder;
    }

    /**
     * Returns if the current item is a folder.
     */
    public boolean isFolder() {
        return mIsFolder;
    }

    /**
     * Returns only the title, so entries with equal titles print the same.
     */
    @Override
    public String toString() {
        return mTitle;
    }
}
