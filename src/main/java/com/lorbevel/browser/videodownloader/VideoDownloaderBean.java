/*
 * Holds the data for one detected video: SD and HD URLs with their size strings, page and preview
 * links, user agent, HLS playlist text, base URI, duration, task id, report data and download
 * slices. Each field is reached through a plain getter and setter with no checks. The download
 * activity reads the URLs, user agent and size strings from it. When a size is blank, the activity
 * writes the looked-up size back through setSdurlSize.
 */
package com.lorbevel.browser.videodownloader;

import com.lorbevel.browser.report.ReportStructure;

import com.lorbevel.browser.slice.VideoTaskSlice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloaderBean {

    private String hdurl;
    private String sdurl;
    private String hdurlSize;
    private String previewlink;
    private String onLoadResourceUrl;
    private String originalpostlink;
    private String useragent;
    private String m3u8Content;
    private String othervideourl;
    private String videotitle;
    private String videotype;
    /**
     * Starts as an empty string rather than null.
     */
    private String websiteDomain = "";
    /**
     * "0" is not blank, so the activity skips the size lookup for a new bean until this is set to
     * "" or whitespace. The activity splits size strings at the first space into number and unit,
     * so values like "3 MB" fit that display.
     */
    private String sdurlSize = "0";
    /**
     * Null until a task is assigned; it is stored as a String, unlike the numeric id
     * DownloadStarter returns.
     */
    private String taskID = null;
    private URI baseUrl;
    private int duration;
    private ReportStructure reportStructure = null;
    /**
     * Never null by default, so callers can add to or loop over it without a check unless
     * setSlices stores null.
     */
    private List<VideoTaskSlice> task_slices = new ArrayList<>();

    public VideoDownloaderBean() {
    }

    public URI getBaseUrl() {
        return this.baseUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getHdurl() {
        return this.hdurl;
    }

    public String getHdurlSize() {
        return this.hdurlSize;
    }

    public String getM3u8Content() {
        return this.m3u8Content;
    }

    public String getOnLoadResourceUrl() {
        return this.onLoadResourceUrl;
    }

    public String getOriginalpostlink() {
        return this.originalpostlink;
    }

    public String getOthervideourl() {
        return this.othervideourl;
    }

    public String getPreviewlink() {
        return this.previewlink;
    }

    public ReportStructure getReportStructure() {
        return this.reportStructure;
    }

    public String getSdurl() {
        return this.sdurl;
    }

    public String getSdurlSize() {
        return this.sdurlSize;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this bean.
     */
    public List<VideoTaskSlice> getSlices() {
        return this.task_slices;
    }

    public String getTaskID() {
        return this.taskID;
    }

    public String getUserAgent() {
        return this.useragent;
    }

    public String getVideotitle() {
        return this.videotitle;
    }

    public String getVideotype() {
        return this.videotype;
    }

    public String getWebsiteDomain() {
        return this.websiteDomain;
    }

    public void setBaseUrl(URI uri) {
        this.baseUrl = uri;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHdurl(String hdurl) {
        this.hdurl = hdurl;
    }

    public void setHdurlSize(String hdurlSize) {
        this.hdurlSize = hdurlSize;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    public void setOnLoadResourceUrl(String onLoadResourceUrl) {
        this.onLoadResourceUrl = onLoadResourceUrl;
    }

    public void setOriginalpostlink(String originalpostlink) {
        this.originalpostlink = originalpostlink;
    }

    public void setOthervideourl(String othervideourl) {
        this.othervideourl = othervideourl;
    }

    public void setPreviewlink(String previewlink) {
        this.previewlink = previewlink;
    }

    public void setReportStructure(ReportStructure reportStructure) {
        this.reportStructure = reportStructure;
    }

    public void setSdurl(String sdurl) {
        this.sdurl = sdurl;
    }

    public void setSdurlSize(String sdurlSize) {
        this.sdurlSize = sdurlSize;
    }

    /**
     * Keeps the given reference without copying, so later changes to that list show up here; null
     * is accepted.
     */
    public void setSlices(List<VideoTaskSlice> slices) {
        this.task_slices = slices;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setUserAgent(String useragent) {
        this.useragent = useragent;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public void setWebsiteDomain(String websiteDomain) {
        this.websiteDomain = websiteDomain;
    }
}
