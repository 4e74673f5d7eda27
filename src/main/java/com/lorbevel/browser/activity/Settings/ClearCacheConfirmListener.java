/*
 * Confirm action for the clear-cache dialog: clears the WebView cache, shows a toast and dismisses
 * the dialog it was given.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

final class ClearCacheConfirmListener implements View.OnClickListener {
    final ClearDataFragment fragment;
    final Dialog dialog;

    ClearCacheConfirmListener(ClearDataFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // clearCache acts on the whole app's WebView cache, so a throwaway WebView is enough, and
        // destroying it right after releases it.
        WebView webView = new WebView(fragment.activity);
        webView.clearCache(true);
        webView.destroy();
        DeviceUtils.showMessage(fragment.activity, R.string.message_cache_cleared);
        dialog.dismiss();
    }
}
