/*
 * Keeps bookmarks in an in-memory map keyed by URL, backed by AppCache. The constructor queues
 * LoadBookmarksTask on a single-thread executor. That task copies the stored bookmarks into a
 * fresh map and assigns bookmarkMap under the manager's lock; until then the map is null. add,
 * remove and clear write both the database and the map, update writes only the database, and
 * updateIcon changes only the map.
 */
package com.lorbevel.browser.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.utils.BitmapUtils;
import com.venus.browser.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BookmarkManager {

    static BookmarkManager instance;

    List<BookMarkBean> bookmarks;
    Context context;
    AppCache database;

    private Map<String, BookMarkBean> bookmarkMap;
    private final ExecutorService executor;

    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    private BookmarkManager(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        // Loading runs off the caller's thread, so methods that read bookmarkMap may run before it
        // is assigned.
        executor.execute(new LoadBookmarksTask(context));
    }

    @Override
    protected final void finalize() throws Throwable {
        executor.shutdownNow();
        super.finalize();
    }

    /**
     * Returns false while loading is still in progress, because the map is null until then.
     */
    public final boolean contains(String url) {
        boolean contains = false;
        if (bookmarkMap != null) {
            contains = bookmarkMap.containsKey(url);
        }
        return contains;
    }

    /**
     * Example: a string with no protocol, such as "example", throws MalformedURLException and
     * shows the toast. A parseable URL is accepted only once loadProgress reaches 100.
     */
    public static boolean isBookmarkable(
            Context context, String url, int loadProgress) {
        boolean isbookmarkable = false;
        try {
            new URL(url);
            if (loadProgress < 100) {
                Toast.makeText(context,
                        "Bookmark not supported on this page",
                        Toast.LENGTH_LONG).show();
            } else
                isbookmarkable = true;
        } catch (MalformedURLException | NullPointerException ex) {
            Toast.makeText(context, "Bookmark not supported on this page", Toast.LENGTH_LONG).show();
        }

        return isbookmarkable;
    }

    /**
     * Expects the background load to have assigned bookmarkMap already.
     */
    public final BookMarkBean getBookmark(String url) {
        return bookmarkMap.get(url);
    }

    public final synchronized void updateIcon(BookMarkBean item, byte[] b) {
        // Folders and null bytes are ignored. The scaled icon is re-encoded, and the item replaces
        // any map entry for its URL; nothing is written to the database.
        if ((item != null) && (b != null) && !item.isFolder()) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            Bitmap icon = BitmapUtils.scaleIcon(bitmap);
            item.setBitmap(BitmapUtils.toBytes(icon));
            bookmarkMap.put(item.getUrl(), item);
        }
    }

    public final synchronized boolean add(BookMarkBean item) {
        boolean added = false;
        String url = item.getUrl();
        // A null or already present URL returns false. An empty URL is put in the map and reported
        // as added, but it is never written to the database.
        if ((url != null) && !bookmarkMap.containsKey(url)) {
            if (!TextUtils.isEmpty(url)) {
                database = AppCache.getInstance(context);
                database.add(item);
            }
            bookmarkMap.put(url, item);
            added = true;
        }
        return added;
    }

    public final synchronized boolean remove(BookMarkBean item) {
        boolean removed = false;
        // Folders are refused here. The item is deleted from the database and its URL key is
        // dropped from the map.
        if (item != null && !item.isFolder()) {
            database = AppCache.getInstance(context);
            database.remove(item);
            bookmarkMap.remove(item.getUrl());
            removed = true;
        }
        return removed;
    }

    /**
     * Writes only to the database and always returns true; the map entry is not replaced.
     */
    public final synchronized boolean update(BookMarkBean item) {
        database = AppCache.getInstance(context);
        database.update(item);
        return true;
    }

    public final synchronized void clear() {
        database = AppCache.getInstance(context);
        database.clear();
        bookmarkMap.clear();
    }

    public final synchronized List<BookMarkBean> getAll() {
        ArrayList<BookMarkBean> list = null;
        if (bookmarkMap != null) {
            list = new ArrayList<>(bookmarkMap.values());
            Collections.sort(list, new BookmarkComparator());
        }
        return list;
    }

    public final synchronized List<SuggestionBean> getSuggestions() {
        // Reads the database rather than the map, so it works even before the background load has
        // finished.
        List<BookMarkBean> bookmarkList = new ArrayList<>(database.getBookmarks());
        Collections.sort(bookmarkList, new BookmarkComparator());
        List<SuggestionBean> sites = new ArrayList<>();
        for (BookMarkBean bookmark : bookmarkList) {
            if (!bookmark.isFolder()) {
                SuggestionBean site = new SuggestionBean();
                site.setUrl(bookmark.getUrl());
                site.setTitle(bookmark.getTitle());
                site.setImageId(R.drawable.ic_bookmark);
                sites.add(site);
            }

        }
        return sites;
    }

    private static final class BookmarkComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {
            BookMarkBean lhsbookmark = (BookMarkBean) lhs;
            BookMarkBean rhsbookmark = (BookMarkBean) rhs;
            int compare = 0;
            if (lhsbookmark != null && rhsbookmark != null) {
                // Non-folders sort before folders, and within each group by title lowercased in
                // the default locale; titles must not be null. Example: "apple", "Zoo" and a
                // folder "Docs" sort as apple, Zoo, Docs. A null on either side compares as equal.
                if (lhsbookmark.isFolder() == rhsbookmark.isFolder()) {
                    String lhstitle = lhsbookmark.getTitle().toLowerCase(
                            Locale.getDefault());
                    String rhstitle = rhsbookmark.getTitle()
                            .toLowerCase(Locale.getDefault());
                    compare = lhstitle.compareTo(rhstitle);
                } else if (lhsbookmark.isFolder()) {
                    compare = 1;
                } else {
                    compare = -1;
                }
            }
            return compare;

        }

        private BookmarkComparator() {
        }
    }

    private final class LoadBookmarksTask implements Runnable {

        private final Context context;

        LoadBookmarksTask(Context context) {
            this.context = context;
            // The outer database field is set here, while the constructor builds the task, so
            // getSuggestions has a database before run finishes.
            database = AppCache.getInstance(context);
        }

        public final void run() {
            // Locking on the manager means the map swap and the synchronized methods never run at
            // the same time.
            synchronized (BookmarkManager.this) {
                Map<String, BookMarkBean> map = new HashMap<>();
                bookmarks = database.getBookmarks();
                if (bookmarks != null && !bookmarks.isEmpty()) {
                    for (BookMarkBean bookmark : bookmarks) {
                        // Only the URL and title are copied into the new beans; no other stored
                        // field reaches the map.
                        BookMarkBean newbook = new BookMarkBean(bookmark.getUrl(),
                                bookmark.getTitle());
                        map.put(bookmark.getUrl(), newbook);
                    }
                }
                bookmarkMap = map;
            }
        }
    }
}
