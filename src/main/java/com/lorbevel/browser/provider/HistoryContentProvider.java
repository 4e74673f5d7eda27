/*
 * Serves browser history rows read-only through a ContentProvider backed by an ORMLite DAO.
 * onCreate fetches the shared AppCache helper and the HistoryBean DAO, and query depends on both.
 * Only one URI pattern is recognized, as match code 1. query builds a statement ordered by
 * "position", takes the Android cursor underneath the DAO iterator, and registers that cursor for
 * change notifications. insert, update and delete all throw.
 */
package com.lorbevel.browser.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class HistoryContentProvider extends ContentProvider {

    String tag = HistoryContentProvider.class.getSimpleName();
    private AppCache databaseHelper;
    private RuntimeExceptionDao<HistoryBean, Integer> historyDao;
    /**
     * Maps the provider authority with path "history" to code 1. Any other URI yields NO_MATCH,
     * which getType and query reject.
     */
    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.venus.provider.HistoryProv", "history", 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The "dir" MIME type tells callers the URI names a set of rows, not a single row.
                return "vnd.android.cursor.dir/com.venus.provider.HistoryProv.history";
            default:
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {

        // onCreate runs before query, so historyDao is set by the time query uses it.
        databaseHelper = AppCache.getInstance(getContext());
        historyDao = databaseHelper.getRuntimeExceptionDao(HistoryBean.class);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {

            switch (uriMatcher.match(uri)) {
                case 1:
                    QueryBuilder<HistoryBean, Integer> historyQueryBuilder = historyDao.queryBuilder();
                    historyQueryBuilder.orderBy("position", true);
                    // The DAO iterator's raw results are cast to AndroidDatabaseResults to reach
                    // the underlying Cursor, so the caller reads the query's result set directly.
                    AndroidDatabaseResults raw = (AndroidDatabaseResults) historyDao.iterator(historyQueryBuilder.prepare()).getRawResults();
                    cursor = raw.getRawCursor();
                    // Observers registered on this URI are told of changes whenever a notifyChange
                    // is issued for it.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);

                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        } catch (SQLException | android.database.SQLException e) {
            // On an ORMLite or Android SQL failure, the trace is printed and query returns null.
            // An unknown URI throws UnsupportedOperationException, which this catch does not
            // handle.
            e.printStackTrace();
        }
        return cursor;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused with an android.database.SQLException whose message is "Not
        // Supported" joined directly to the URI, with no space between them.
        throw new android.database.SQLException("Not Supported" + uri);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        throw new android.database.SQLException("Not Supported" + uri);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        throw new android.database.SQLException("Not Supported" + uri);
    }
}
