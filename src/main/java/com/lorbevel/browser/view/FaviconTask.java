package com.lorbevel.browser.view;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorbevel.browser.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a site's favicon in the icon cache folder as a PNG named after the site's host, so it can
 * be shown for the site later.
 */
public class FaviconTask implements Runnable {

    private final Uri uri;
    private final Bitmap icon;
    private final File iconCache;

    public FaviconTask(Uri uri, Bitmap icon, File iconCache) {
        this.uri = uri;
        this.icon = icon;
        this.iconCache = iconCache;
    }

    /** Where the favicon of this host is kept. */
    public static File iconFile(File iconCache, String host) {
        return new File(iconCache, host.hashCode() + ".png");
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(iconFile(iconCache, uri.getHost()));
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        } finally {
            FileUtils.closeQuietly(out);
        }
    }
}
