package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel action of the history dialog: closes the dialog and clears nothing.
 */
final class ClearHistoryCancelListener implements View.OnClickListener {
    final Dialog dialog;

    ClearHistoryCancelListener(ClearDataFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
