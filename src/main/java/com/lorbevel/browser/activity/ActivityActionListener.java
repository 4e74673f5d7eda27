package com.lorbevel.browser.activity;

import android.view.View;

import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;

/**
 * Click listener of the status saver splash's confirm button: action 9 goes on to the storage
 * prompt.
 */
public class ActivityActionListener implements View.OnClickListener {

    private final StatusSaverSplash splash;
    private final int action;

    public ActivityActionListener(StatusSaverSplash splash, int action) {
        this.splash = splash;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 9) {
            StatusSaverSplash.showStoragePrompt(splash);
        }
    }
}
