package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bookmark row. Like HistoryBean it is keyed by url.hashCode(), so a bean built from a URL
 * finds the stored row of that URL.
 */
@DatabaseTable(tableName = "Bookmark")
public class BookMarkBean extends BookmarkHistoryBaseBean {

    @DatabaseField(id = true, canBeNull = false)
    int urlHash;

    /**
     * ORMLite builds rows through this constructor.
     */
    public BookMarkBean() {
    }

    public BookMarkBean(String url, String title) {
        super(url, title);
        urlHash = url.hashCode();
    }
}
