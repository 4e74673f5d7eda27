/*
 * Builds a download manager request that saves into the chosen folder under the given file name,
 * shows a notification and sends the user agent. It then stores the system's id with
 * DownloadController so the downloads screen can list it. startDownload only guesses the file name
 * from the address, content disposition and type, then hands off to enqueue.
 */
package com.lorbevel.browser.downloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.DownloadController;

import java.io.File;

/**
 * Hands downloads to Android's download manager, into the download location setting, and records
 * them for the downloads screen.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    public static void startDownload(Activity activity, AppSettings settings, String url, String userAgent,
                                     String contentDisposition, String mimeType) {
        // guessFileName always produces a name, falling back to a generic one when the inputs give
        // nothing better.
        enqueue(activity, settings, url, userAgent, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType);
    }

    public static void enqueue(Context context, AppSettings settings, String url, String userAgent, String fileName,
                               String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(settings.getDownloadLocation(), fileName)));
        request.setTitle(fileName);
        request.setMimeType(mimeType);
        if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
        // Keeps the notification visible while running and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The system service runs the download, and the id it returns is the only link between its
        // record and this app.
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The id alone is recorded, and the downloads screen looks up the rest from the download
        // manager.
        DownloadController.getInstance(context.getApplicationContext()).addDownload(id);
    }
}
