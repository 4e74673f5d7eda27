package com.lorbevel.browser.videodownloader;

import com.lorbevel.browser.report.ReportStructure;

import com.lorbevel.browser.slice.VideoTaskSlice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for one detected video: its links, sizes, user agent, playlist text, slices and
 * report data. Setters store values without any checks.
 */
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
     * Starts as an empty string rather than null. The other strings start as null, except
     * sdurlSize.
     */
    private String websiteDomain = "";
    /**
     * "0" is not blank, so the downloader screen fetches the SD size only after it has been set to
     * an empty or whitespace value.
     */
    private String sdurlSize = "0";
    /**
     * Stays null until a task id is assigned.
     */
    private String taskID = null;
    private URI baseUrl;
    private int duration;
    private ReportStructure reportStructure = null;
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
     * Returns the stored list itself, so changes made by callers show up here.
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

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setHdurl(String str) {
        this.hdurl = str;
    }

    public void setHdurlSize(String str) {
        this.hdurlSize = str;
    }

    public void setM3u8Content(String str) {
        this.m3u8Content = str;
    }

    public void setOnLoadResourceUrl(String str) {
        this.onLoadResourceUrl = str;
    }

    public void setOriginalpostlink(String str) {
        this.originalpostlink = str;
    }

    public void setOthervideourl(String str) {
        this.othervideourl = str;
    }

    public void setPreviewlink(String str) {
        this.previewlink = str;
    }

    public void setReportStructure(ReportStructure reportStructure) {
        this.reportStructure = reportStructure;
    }

    public void setSdurl(String str) {
        this.sdurl = str;
    }

    public void setSdurlSize(String str) {
        this.sdurlSize = str;
    }

    /**
     * Stores the given reference as is, and a null list is accepted.
     */
    public void setSlices(List<VideoTaskSlice> list) {
        this.task_slices = list;
    }

    public void setTaskID(String str) {
        this.taskID = str;
    }

    public void setUserAgent(String str) {
        this.useragent = str;
    }

    public void setVideotitle(String str) {
        this.videotitle = str;
    }

    public void setVideotype(String str) {
        this.videotype = str;
    }

    public void setWebsiteDomain(String str) {
        this.websiteDomain = str;
    }
}
