package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm action of the history dialog: the fragment clears and posts its toast, then the dialog
 * closes.
 */
final class ClearHistoryConfirmListener implements View.OnClickListener {
    final ClearDataFragment fragment;
    final Dialog dialog;

    ClearHistoryConfirmListener(ClearDataFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.clearHistory();
        dialog.dismiss();
    }
}
