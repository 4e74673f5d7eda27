/*
 * Confirm action for the web-storage dialog: deletes all JavaScript storage data held by
 * WebStorage, shows a toast and closes the dialog.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebStorage;

import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

final class ClearWebStorageConfirmListener implements View.OnClickListener {
    final ClearDataFragment fragment;
    final Dialog dialog;

    ClearWebStorageConfirmListener(ClearDataFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WebStorage.getInstance().deleteAllData();
        // Unlike the other confirm listeners, this reads getActivity() rather than the activity
        // field captured in onCreateView.
        DeviceUtils.showMessage(fragment.getActivity(), R.string.message_web_storage_cleared);
        dialog.dismiss();
    }
}
