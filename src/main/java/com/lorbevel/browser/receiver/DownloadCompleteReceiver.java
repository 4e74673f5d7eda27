package com.lorbevel.browser.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbevel.browser.controller.DownloadController;

/**
 * Told by Android's download manager that a download ended; updates its record.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadController.getInstance(context.getApplicationContext()).onDownloadComplete(id);
    }
}
