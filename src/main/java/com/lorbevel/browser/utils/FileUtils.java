package com.lorbevel.browser.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for the caches.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** A folder of this name under the app's cache folder, made if missing. */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
