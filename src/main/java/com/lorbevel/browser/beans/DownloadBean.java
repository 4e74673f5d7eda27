/*
 * ORMLite row with plain getters and setters and no logic. dmKey is the id column, not a generated
 * one, so AppCache.add, which uses createOrUpdate, overwrites the stored row when the same
 * download is saved again, and AppCache.remove finds the row by that same key.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A snapshot of one DownloadManager download, stored in the Download table under its download id.
 */
@DatabaseTable(tableName = "Download")
public class DownloadBean {

    /**
     * Must be set before saving: an unset key is 0, and every bean left at 0 would share one row.
     */
    @DatabaseField(id = true)
    private long dmKey;

    @DatabaseField
    private String name;

    @DatabaseField
    private String path;

    @DatabaseField
    private long modifiedTime;

    /**
     * Bytes received at the time of the snapshot, next to size, the total; neither changes until a
     * setter is called again.
     */
    @DatabaseField
    private long downloadedSize;

    @DatabaseField
    private long size;

    @DatabaseField
    private String downloadUrl;

    /** A DownloadManager.STATUS_ value; 8 is successful. */
    @DatabaseField
    private int status;

    @DatabaseField
    private String mimeType;

    public long getDmKey() {
        return dmKey;
    }

    public void setDmKey(long dmKey) {
        this.dmKey = dmKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
