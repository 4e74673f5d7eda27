package com.lorbevel.browser.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives the app's dialogs one shape: nine tenths of the screen's width, as high as their content.
 */
public final class DialogStyler {

    private DialogStyler() {
    }

    public static void apply(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        window.setLayout(metrics.widthPixels * 9 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
