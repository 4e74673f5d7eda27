package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel action of the "clear all" dialog: closes the dialog and clears nothing.
 */
final class ClearAllCancelListener implements View.OnClickListener {
    final Dialog dialog;

    ClearAllCancelListener(ClearDataFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
