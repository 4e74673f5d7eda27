package com.lorbevel.browser.downloader;

import android.os.Environment;

/**
 * Where downloads go until the user picks another folder.
 */
public final class DownloadDefaults {

    public static final String DEFAULT_LOCATION = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    private DownloadDefaults() {
    }
}
