package com.lorbevel.browser.videodownloader;

/**
 * The video last detected on a page, which the video downloader screen offers.
 */
public final class VideoDownloaderItem {

    private static VideoDownloaderBean item;

    private VideoDownloaderItem() {
    }

    public static void setVideoDownloaderItem(VideoDownloaderBean bean) {
        item = bean;
    }

    public static VideoDownloaderBean getVideoDownloaderItem() {
        return item;
    }

    /** The SD link, which the preview plays; null when there is no video. */
    public static String getFinalVideoDownloadUrl() {
        return item == null ? null : item.getSdurl();
    }

    public static String getHdVideoDownloadUrl() {
        return item == null ? null : item.getHdurl();
    }

    public static String getDomain() {
        return item.getWebsiteDomain();
    }
}
