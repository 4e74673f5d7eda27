/*
 * Clears everything the settings screen can clear in one confirm tap: the WebView cache, history
 * through the fragment's appCache, cookies and all WebStorage data, then shows a toast and closes
 * the confirmation dialog. It reads fragment.activity and fragment.appCache, so the fragment's
 * onCreateView must have run first.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.lorbevel.browser.utils.BrowsingDataUtils;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

final class ClearAllConfirmListener implements View.OnClickListener {
    final ClearDataFragment fragment;
    final Dialog dialog;

    ClearAllConfirmListener(ClearDataFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {


        WebView webView = new WebView(fragment.activity);
        webView.clearCache(true);
        webView.destroy();
        BrowsingDataUtils.clearHistory(fragment.getActivity(), fragment.appCache);
        BrowsingDataUtils.clearCookies(fragment.getActivity());
        WebStorage.getInstance().deleteAllData();
        DeviceUtils.showMessage(fragment.activity, R.string.message_clear_all);
        dialog.dismiss();
    }
}
