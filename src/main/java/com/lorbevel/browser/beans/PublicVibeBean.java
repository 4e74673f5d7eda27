/*
 * Gson model of one page of the provider's feed: a list of buckets, each holding posts, plus
 * nextBatchId. Every field is only read after Gson fills it, and a key missing from the JSON
 * leaves its field null, so callers check buckets, posts and who before use.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of the "pv" news provider's feed: buckets of posts and the id of the next batch.
 */
public class PublicVibeBean {

    @SerializedName("buckets")
    private List<BucketsBean> buckets;

    /**
     * Names the batch after this one; it stays null when the JSON has no such key.
     */
    @SerializedName("nextBatchId")
    private String nextBatchId;

    public List<BucketsBean> getBuckets() {
        return buckets;
    }

    public String getNextBatchId() {
        return nextBatchId;
    }

    public static class BucketsBean {

        @SerializedName("posts")
        private List<PostsBean> posts;

        public List<PostsBean> getPosts() {
            return posts;
        }
    }

    public static class PostsBean {

        @SerializedName("postId")
        private String postId;

        @SerializedName("imageUrl")
        private String imageUrl;

        /**
         * A list, unlike imageUrl, which is a single string, so a post can carry several small
         * images.
         */
        @SerializedName("imageUrlSmall")
        private List<String> imageUrlSmall;

        /**
         * A nested object: the source's name is reached through getWho().getName(), and a post
         * without "who" gives a null WhoBean.
         */
        @SerializedName("who")
        private WhoBean who;

        @SerializedName("title")
        private String title;

        /** "yyyy-MM-dd HH:mm:ss" */
        @SerializedName("publishedDate")
        private String publishedDate;

        @SerializedName("genreName")
        private String genreName;

        @SerializedName("languageId")
        private String languageId;

        /** "99" marks a video. */
        @SerializedName("videoTypeId")
        private String videoTypeId;

        public String getPostId() {
            return postId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<String> getImageUrlSmall() {
            return imageUrlSmall;
        }

        public WhoBean getWho() {
            return who;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishedDate() {
            return publishedDate;
        }

        public String getGenreName() {
            return genreName;
        }

        public String getLanguageId() {
            return languageId;
        }

        public String getVideoTypeId() {
            return videoTypeId;
        }
    }

    /** The post's source. */
    public static class WhoBean {

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
