package com.lorbevel.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The chooser a page's file input opens from the screen that hosts its web view, and the chosen
 * file handed back to the page.
 */
public final class FileChooser {

    private static final int REQUEST = 1005;

    private ValueCallback<Uri[]> filePathCallback;

    public void open(Activity host, ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        host.startActivityForResult(Intent.createChooser(intent, null), REQUEST);
    }

    /** Hands the host's result to the page when it is the chooser's; a cancelled choice gives null. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST && filePathCallback != null) {
            Uri file = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(file != null ? new Uri[]{file} : null);
            filePathCallback = null;
        }
    }
}
