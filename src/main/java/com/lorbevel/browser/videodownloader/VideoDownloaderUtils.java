package com.lorbevel.browser.videodownloader;

import android.content.Context;

import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.downloader.DownloadHelper;
import com.lorbevel.browser.utils.DeviceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video downloader's ways to a video: Android's download manager, and the size the server tells.
 */
public final class VideoDownloaderUtils {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VideoDownloaderUtils() {
    }

    public static void startAndroidDownload(Context context, String url, String fileName) {
        DownloadHelper.enqueue(context, AppSettings.getInstance(context), url, null, fileName, null);
    }

    /**
     * The size of the file at url, as "12.5 MB"; "INVALID" when the server refuses the request and
     * "NULL" when it doesn't tell the length. Asks on a worker thread and waits for the answer.
     */
    public static String getDownloadFileSize(final String url) throws ExecutionException, InterruptedException {
        return executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod("HEAD");
                    if (connection.getResponseCode() / 100 != 2) {
                        return "INVALID";
                    }
                    int length = connection.getContentLength();
                    return length < 0 ? "NULL" : DeviceUtils.formatFileSize(length);
                } finally {
                    connection.disconnect();
                }
            }
        }).get();
    }
}
