/*
 * Mirrors Android DownloadManager entries into AppCache rows and keeps a cached list of those
 * rows. addDownload queries the system by download id, stores the resulting DownloadBean and
 * reloads the list. onDownloadComplete finds the matching unfinished row, replaces it with a fresh
 * query and reloads. queryDownload turns one cursor row into a DownloadBean.
 */
package com.lorbevel.browser.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.cache.AppCache;

import java.util.List;

public final class DownloadController {

    Context context;
    static DownloadController instance;
    List<DownloadBean> downloads;

    private DownloadController(Context context) {
        this.context = context;
    }

    public static DownloadController getInstance(
            Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    public final void onDownloadComplete(long value) {
        // The list is loaded lazily, on the first completion event.
        if (downloads == null) {
            reload();
        }
        for (DownloadBean download : downloads) {
            // Rows already marked successful are skipped, so a repeated completion for the same id
            // changes nothing.
            if (download.getDmKey() == value && download.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                AppCache db = AppCache.getInstance(context);
                db.remove(download);
                // The old row is removed before the re-query. If the query finds nothing, the row
                // stays removed and the loop moves on.
                DownloadBean completed = queryDownload(value);
                if (completed != null) {
                    db.add(completed);
                    reload();
                    break;
                }
            }
        }
    }

    public final void addDownload(long value) {
        DownloadBean downloadBean = queryDownload(value);
        if (downloadBean != null) {
            AppCache db = AppCache.getInstance(context);
            db.add(downloadBean);
        }
        // Reloads even when the query found nothing.
        this.reload();
    }

    private DownloadBean queryDownload(long value) {
        DownloadBean download;
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(value);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        if (downloadManager != null) {
            cursor = downloadManager.query(q);
        }
        // Only the first row of the id-filtered query is read. A missing DownloadManager or an
        // empty result returns null.
        if ((cursor != null) && cursor.moveToFirst()) {
            download = new DownloadBean();
            download.setDmKey(cursor.getLong(cursor
                    .getColumnIndex(DownloadManager.COLUMN_ID)));
            download.setName(cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_TITLE)));

            // COLUMN_LOCAL_FILENAME throws for apps targeting 24 and later: the path is the local URI's.
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            download.setPath(localUri == null ? null : Uri.parse(localUri).getPath());

            // This column is looked up by its raw name.
            download.setModifiedTime(cursor.getLong(cursor
                    .getColumnIndex("last_modified_timestamp")));

            download.setDownloadedSize(cursor.getLong(cursor
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));

            download.setSize(cursor.getLong(cursor
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            download.setDownloadUrl(cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_URI)));

            download.setStatus(cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS)));

            download.setMimeType(cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)));
            // Name fallback: an empty title takes the text after the last '/' of the local path,
            // so "/files/a.zip" gives "a.zip". If the name is still empty, the same is done with
            // the download URL.
            if (TextUtils.isEmpty(download.getName())) {
                if (!TextUtils.isEmpty(download.getPath())) {
                    String name = download.getPath();
                    download.setName(name.substring(name.lastIndexOf('/') + 1,
                            name.length()));
                }
            }
            if (TextUtils.isEmpty(download.getName())) {
                String url = download.getDownloadUrl();
                download.setName(url.substring(url.lastIndexOf('/') + 1,
                        url.length()));
            }
            cursor.close();
        } else {
            if (cursor != null)
                cursor.close();
            download = null;
        }
        return download;
    }

    /**
     * Replaces the cached list with the current database contents.
     */
    private void reload() {
        downloads = AppCache.getInstance(context).getDownloads();
    }


}
