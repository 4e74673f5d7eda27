package com.lorbevel.browser.reading;

/**
 * The readable part of a page: its title and its text.
 */
public class ParsedArticle {
    private final String title;
    private final String body;

    ParsedArticle(String title, String body) {
        this.title = title != null ? title : "";
        this.body = body != null ? body : "";
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
