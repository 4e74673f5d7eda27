package com.lorbevel.browser.activity.Download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorbevel.browser.data.download.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The in-app downloader behind fast downloads: fetches each file over HTTP on its own thread and
 * tells its listeners, on the main thread, how far each download got. The list holds the downloads
 * of this run of the app; a task id is the download's place in it.
 */
public final class FastDownloadManager {

    /** Told on the main thread whenever a download starts, moves on, ends or fails. */
    public interface Listener {
        void onDownloadChanged(DownloadItem item);
    }

    private static FastDownloadManager instance;

    private final List<DownloadItem> downloads = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FastDownloadManager() {
    }

    public static FastDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FastDownloadManager();
        }
        return instance;
    }

    public List<DownloadItem> getDownloads() {
        return downloads;
    }

    /** The download of this task id, or null if there is none. */
    public DownloadItem getDownload(int taskId) {
        return taskId >= 0 && taskId < downloads.size() ? downloads.get(taskId) : null;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Queues the download of url into file and returns its task id. */
    public int start(String url, String userAgent, File file) {
        final DownloadItem item = new DownloadItem(downloads.size(), url, userAgent, file);
        downloads.add(item);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(item);
            }
        });
        return item.getId();
    }

    private void download(DownloadItem item) {
        long done = 0;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            if (item.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", item.getUserAgent());
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            total = connection.getContentLength();
            item.getFile().getParentFile().mkdirs();
            post(item, DownloadItem.STATUS_RUNNING, 0, total);
            byte[] buffer = new byte[8192];
            int lastPercent = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(item.getFile())) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // One report per percent, or per buffer while the length is unknown.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(item, DownloadItem.STATUS_RUNNING, done, total);
                    }
                }
            }
            post(item, DownloadItem.STATUS_COMPLETE, done, total > 0 ? total : done);
        } catch (Exception e) {
            post(item, DownloadItem.STATUS_FAILED, done, total);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(final DownloadItem item, final int status, final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                item.update(status, done, total);
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onDownloadChanged(item);
                }
            }
        });
    }
}
