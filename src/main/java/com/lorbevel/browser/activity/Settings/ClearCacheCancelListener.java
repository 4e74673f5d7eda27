package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel action of the cache dialog: closes the dialog and clears nothing.
 */
final class ClearCacheCancelListener implements View.OnClickListener {
    final Dialog dialog;

    ClearCacheCancelListener(ClearDataFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
