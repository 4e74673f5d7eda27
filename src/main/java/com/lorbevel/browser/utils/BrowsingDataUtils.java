/*
 * Deletes stored browsing traces: every History row, and every WebView cookie.
 */
package com.lorbevel.browser.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.j256.ormlite.table.TableUtils;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;

import java.sql.SQLException;

/**
 * Clears what browsing leaves behind: the visited pages and the cookies.
 */
public final class BrowsingDataUtils {

    private BrowsingDataUtils() {
    }

    /** Empties the History table of visited pages. */
    public static void clearHistory(Context context, AppCache cache) {
        try {
            // Deletes all rows but keeps the table, so later history writes still work.
            TableUtils.clearTable(cache.getConnectionSource(), HistoryBean.class);
        } catch (SQLException e) {
            // A failure is only logged, and the history stays as it was.
            e.printStackTrace();
        }
    }

    public static void clearCookies(Context context) {
        CookieManager cookies = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs asynchronously with no callback; flush then writes the cookie store to disk.
            cookies.removeAllCookies(null);
            cookies.flush();
        } else {
            cookies.removeAllCookie();
        }
    }
}
