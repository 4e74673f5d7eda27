package com.lorbevel.browser.download;

import android.content.Context;
import android.webkit.URLUtil;

import com.lorbevel.browser.activity.Download.FastDownloadManager;
import com.lorbevel.browser.database.SettingsManager;

import java.io.File;

/**
 * Starts a fast download: the in-app downloader fetches the file into the download location.
 */
public final class DownloadStarter {

    private DownloadStarter() {
    }

    /**
     * Returns the download's task id, or -1 when the address is not one the downloader can fetch.
     * Without a file name, one is guessed from the address, the content disposition and the type.
     */
    public static long startDownload(Context context, SettingsManager settings, String url, String userAgent,
                                     String contentDisposition, String mimeType, String fileName) {
        if (!URLUtil.isNetworkUrl(url)) {
            return -1;
        }
        if (fileName == null) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        return FastDownloadManager.getInstance(context).start(url, userAgent, new File(settings.getDownloadLocation(), fileName));
    }
}
