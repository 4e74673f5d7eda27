/*
 * ORMLite row for one card of the home feed, filled through setters so that both providers' items
 * end up in one shape. The id column is generated, so AppCache.saveNews adds every bean as a new
 * row; clearNews has to run before a fresh page is saved, or the cards pile up.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One news card of the home feed, built from either news provider's item and cached in the News
 * table.
 */
@DatabaseTable(tableName = "News")
public class NewsDataBean {

    /**
     * Null until the bean is saved; the database assigns it, and no getter exposes it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The provider's own post id, kept as a plain column; it is not the row key, so the same post
     * saved twice gives two rows.
     */
    @DatabaseField
    private String postId;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String imageUrlSmall;

    @DatabaseField
    private String source;

    @DatabaseField
    private String title;

    @DatabaseField
    private String publishedDate;

    @DatabaseField
    private String genreName;

    @DatabaseField
    private String languageId;

    @DatabaseField
    private String videoCode;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }

    public void setImageUrlSmall(String imageUrlSmall) {
        this.imageUrlSmall = imageUrlSmall;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }
}
