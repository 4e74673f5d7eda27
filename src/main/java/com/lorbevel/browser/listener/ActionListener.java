package com.lorbevel.browser.listener;

import android.app.Activity;
import android.view.View;

/**
 * Click listener of the status saver splash's cancel button: action 7 closes the screen.
 */
public class ActionListener implements View.OnClickListener {

    private final Activity activity;
    private final int action;

    public ActionListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 7) {
            activity.finish();
        }
    }
}
