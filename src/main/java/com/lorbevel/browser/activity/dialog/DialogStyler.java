package com.lorbevel.browser.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives the app's dialogs their window: centred, nine tenths of the screen wide.
 */
public final class DialogStyler {

    private DialogStyler() {
    }

    public static void applyStyle(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
