/*
 * A download listener for the browser activity alone. It sends each WebView download through a
 * permission request with code 998. When permission is granted, it shows a popup with an editable
 * file name and a formatted size, and confirming hands the name and URL to the browser's
 * startDownload. The constructor casts the activity to BrowserNavigator, so any other activity
 * fails at construction.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

import java.util.HashMap;
import java.util.Map;

public final class DownloadPopupListener implements DownloadListener ,RequestResultCallback{

    private final Activity activity;
    private BrowserNavigator browserCallback;

    public DownloadPopupListener(Activity activity) {
        this.activity = activity;
        browserCallback = (BrowserNavigator) this.activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype,
                                      final long contentLength) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("URL", url);
        params.put("UserAgent", userAgent);
        params.put("ContentDisposition", contentDisposition);
        params.put("MimeType", mimetype);
        // contentLength is autoboxed to Long here and unboxed again in handleResult.
        params.put("ContentLength", contentLength);
        browserCallback.requestPermission(998, this, params);

    }

    @Override
    public final void handleResult(final int requestCode, final boolean permGranted, final Map<String, Object> inputParam) {
            // Other request codes, and denied permissions, end without a popup.
            if (requestCode == 998) {
                if (permGranted) {
                    final String url = (String) inputParam.get("URL");
                    final String contentDisposition = (String) inputParam.get("ContentDisposition");
                    final String mimetype = (String) inputParam.get("MimeType");
                    // Unboxing requires the map to hold a Long under "ContentLength", as
                    // onDownloadStart stores it.
                    final long contentLength = (Long)inputParam.get("ContentLength");
                    // The guessed name only seeds the editable field.
                    final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    final Dialog dialog = new Dialog(activity);
                    View alertlayout = this.activity.getLayoutInflater().inflate(R.layout.download_popup, null);
                    dialog.setContentView(alertlayout);
                    TextView btn = (TextView) alertlayout.findViewById(R.id.confirm_button);
                    TextView cancel = (TextView) alertlayout.findViewById(R.id.cancel_popup);
                    EditText name = (EditText) alertlayout.findViewById(R.id.title);
                    TextView size = (TextView) alertlayout.findViewById(R.id.size);

                    name.setText(fileName);
                    // The size text is whatever DeviceUtils.formatFileSize returns for the
                    // reported byte count.
                    size.setText(DeviceUtils.formatFileSize(contentLength));

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download starts only on confirmation and receives the name in
                            // the field, the guessed one unless edited, and the URL.
                            browserCallback.startDownload(name.getText().toString(),url);
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Without a window the popup is never shown and no download can be confirmed.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(activity, dialog);
                        dialog.show();
                    }
                }
            }
    }
}
