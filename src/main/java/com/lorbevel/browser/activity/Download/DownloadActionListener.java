package com.lorbevel.browser.activity.Download;

import android.view.View;

import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;

/**
 * Click listener of the media folder row on the status saver splash: action 7 picks that folder,
 * the same as the confirm button, and goes on to the storage prompt.
 */
public class DownloadActionListener implements View.OnClickListener {

    private final StatusSaverSplash splash;
    private final int action;

    public DownloadActionListener(StatusSaverSplash splash, int action) {
        this.splash = splash;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 7) {
            StatusSaverSplash.showStoragePrompt(splash);
        }
    }
}
