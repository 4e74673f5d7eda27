/*
 * Holds one download's fixed identity (id, source url, user agent, target file) and its changing
 * progress, which update replaces in a single call. A new item starts pending with zero bytes
 * downloaded, and the name shown is the target file's name.
 */
package com.lorbevel.browser.data.download;

import java.io.File;

/**
 * One download of the in-app downloader: where it comes from, where it goes, and how far it got.
 */
public class DownloadItem {

    /**
     * These are plain ints, and update stores any status value without checking it against these
     * four.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_FAILED = 3;

    private final int id;
    private final String url;
    private final String userAgent;
    private final File file;
    private int status = STATUS_PENDING;
    /** -1 while the server has not told the length. */
    private long totalBytes = -1;
    private long downloadedBytes;

    public DownloadItem(int id, String url, String userAgent, File file) {
        this.id = id;
        this.url = url;
        this.userAgent = userAgent;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * All three values are overwritten together, so callers pass the total again even when it has
     * not changed. For example, update(STATUS_RUNNING, 512, -1) records 512 bytes of a still
     * unknown length.
     */
    public void update(int status, long downloadedBytes, long totalBytes) {
        this.status = status;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
