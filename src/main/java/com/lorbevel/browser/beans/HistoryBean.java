package com.lorbevel.browser.beans;

import com.lorbevel.browser.utils.Preconditions;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * History rows are keyed by urlHash, not by the URL text. compareTo, equals and hashCode ignore
 * that key.
 */
@DatabaseTable(tableName = "History")
public class HistoryBean extends BookmarkHistoryBaseBean implements Comparable<HistoryBean> {
    /**
     * Set from url.hashCode() by the url constructors only. There is no setter, and setUrl leaves
     * it unchanged, so two beans built with the same URL map to one row.
     */
    @DatabaseField(id = true, canBeNull = false)
    int urlHash;
    @DatabaseField()
    int count;
    @DatabaseField()
    long time;
    @DatabaseField()
    long position;

    public int getUrlHash() {
        return urlHash;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * ORMLite needs this constructor to build rows; urlHash stays 0 until the row's values are
     * filled in.
     */
    public HistoryBean() {
    }

    /**
     * Copies only the URL, title, folder, order and folder flag. urlHash, count, time, position,
     * image id, bitmap and selection keep their defaults.
     */
    public HistoryBean(HistoryBean clone) {
        mUrl = clone.mUrl;
        mTitle = clone.mTitle;
        mFolder = clone.mFolder;
        mOrder = clone.mOrder;
        mIsFolder = clone.mIsFolder;
    }

    public HistoryBean(String url, String title) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        urlHash = url.hashCode();
    }

    public HistoryBean(String url, String title, int imgId) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imgId;
        urlHash = url.hashCode();
    }

    /**
     * Gets the image id for the bookmark item.
     */
    @Override
    public int getImageId() {
        return mImageId;
    }

    /**
     * Sets the image id for the bookmark item.
     */
    @Override
    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    @Override
    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void setFolder(String folder) {
        if (folder == null) {
            folder = "";
        }
        mFolder = folder;
    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public String getFolder() {
        return mFolder;
    }

    @Override
    public byte[] getBitmap() {
        return mBitmap;
    }

    /**
     * Gets the URL (bookmarked link) of the item.
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Sets the URL for the item. If it is null, saves it as empty string.
     *
     * @param url The url for this bookmark.
     */
    @Override
    public void setUrl(String url) {
        if (url == null) {
            url = "";
        }
        mUrl = url;
    }

    /**
     * Gets the title of the bookmark entry.
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the title for the bookmark entry. If it is null, saves it as empty
     * string.
     *
     * @param title The title of the bookmark entry.
     */
    @Override
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        mTitle = title;
    }

    /**
     * Saves if the current item is a folder.
     */
    @Override
    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }

    /**
     * Returns if the current item is a folder.
     */
    @Override
    public boolean isFolder() {
        return mIsFolder;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    /**
     * Orders by title, then by URL to break ties, so ("A", "z") sorts before ("B", "a").
     */
    @Override
    public int compareTo(HistoryBean bookmark) {
        int x = this.mTitle.compareTo(bookmark.mTitle);
        return x == 0 ? this.mUrl.compareTo(bookmark.mUrl) : x;
    }

    /**
     * Beans are equal when image id, title, URL and folder match; count, time and position are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof HistoryBean)) return false;

        HistoryBean bookmarkHistoryBaseBean = (HistoryBean) o;
        return mImageId == bookmarkHistoryBaseBean.mImageId
                && mTitle.equals(bookmarkHistoryBaseBean.mTitle)
                && mUrl.equals(bookmarkHistoryBaseBean.mUrl)
                && mFolder.equals(bookmarkHistoryBaseBean.mFolder);
    }

    /**
     * Mixes only the fields that equals compares, so equal beans always hash alike.
     */
    @Override
    public int hashCode() {
        int result = mUrl.hashCode();
        result = 31 * result + mImageId;
        result = 31 * result + mTitle.hashCode();
        result = 32 * result + mFolder.hashCode();
        result = 31 * result + mImageId;
        return result;
    }
}
