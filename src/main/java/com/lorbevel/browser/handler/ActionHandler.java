/*
 * Acts on a click according to the action code fixed at construction. Only code 6 does anything,
 * routing the click through the activity's normal back handling.
 */
package com.lorbevel.browser.handler;

import android.app.Activity;
import android.view.View;

/**
 * Click listener of a toolbar's back button: action 6 goes back.
 */
public class ActionHandler implements View.OnClickListener {

    private final Activity activity;
    private final int action;

    public ActionHandler(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 6) {
            activity.onBackPressed();
        }
    }
}
