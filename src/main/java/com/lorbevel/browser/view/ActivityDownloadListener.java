/*
 * Catches WebView download requests and sends each one through a permission request to whichever
 * kind of host activity created the listener. When permission is granted, it shows a confirmation
 * popup that starts the download. The constructor classifies the activity once and sets only the
 * matching callback field. onDownloadStart packs the download details into a string-keyed map that
 * comes back to handleResult, which reads it using the same keys.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.callback.ActivityCallbacks;
import com.lorbevel.browser.callback.ActivityType;
import com.lorbevel.browser.downloader.DownloadHelper;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.venus.browser.R;

import java.util.HashMap;
import java.util.Map;

public final class ActivityDownloadListener implements DownloadListener ,RequestResultCallback{

    private final Activity activity;
    private AppSettings downloadSettings;
    private BrowserNavigator browserCallback;
    private ActivityCallbacks webViewCallback;
    private ActivityCallbacks fullScreenCallback;
    /**
     * Stays NONE when the activity matches none of the three classes. Downloads are then neither
     * forwarded nor acted on.
     */
    int activityType = ActivityType.NONE;

    public ActivityDownloadListener(Activity activity) {
        downloadSettings = AppSettings.getInstance(activity);
        this.activity = activity;
        // The checks run in order, so an activity that is an instance of more than one of these
        // classes takes the first match.
        if (this.activity instanceof FullScreenWebViewActivity) {
            activityType = ActivityType.FULL_SCREEN;
        } else if (this.activity instanceof BrowserMainActivity) {
            activityType = ActivityType.BROWSER;
        } else if (this.activity instanceof WebViewActivity) {
            activityType = ActivityType.WEB_VIEW;
        }
        // Each cast requires the activity to implement the matching interface, or construction
        // throws ClassCastException.
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback = (ActivityCallbacks) this.activity;
        else if(activityType == ActivityType.BROWSER)
            browserCallback = (BrowserNavigator) this.activity;
        else if(activityType == ActivityType.WEB_VIEW)
            webViewCallback = (ActivityCallbacks) this.activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype,
                                      final long contentLength) {

        // These keys must match the ones read in handleResult. contentLength is autoboxed to Long
        // and is not read back there.
        HashMap<String, Object> params = new HashMap<>();
        params.put("URL", url);
        params.put("UserAgent", userAgent);
        params.put("ContentDisposition", contentDisposition);
        params.put("MimeType", mimetype);
        params.put("ContentLength", contentLength);
        // Code 998 marks this request so that handleResult recognizes the result as a download.
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.requestPermission(998, this, params);
        else if (activityType == ActivityType.BROWSER)
            browserCallback.requestPermission(998, this, params);
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.requestPermission(998, this, params);

    }

    @Override
    public final void handleResult(final int requestCode, final boolean permGranted, final Map<String, Object> inputParam) {
            // Other request codes are ignored. A denied permission ends here without any dialog.
            if (requestCode == 998) {
                if (permGranted) {
                    final String url = (String) inputParam.get("URL");
                    final String userAgent = (String) inputParam.get("UserAgent");
                    final String contentDisposition = (String) inputParam.get("ContentDisposition");
                    final String mimetype = (String) inputParam.get("MimeType");
                    // guessFileName combines Content-Disposition, URL and MIME type. For example,
                    // a URL ending in "/files/report.pdf" with no disposition gives "report.pdf".
                    final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    final Dialog dialog = new Dialog(activity);
                    View alertlayout = this.activity.getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(alertlayout);
                    TextView btn = (TextView) alertlayout.findViewById(R.id.confirm_button);
                    TextView cancel = (TextView) alertlayout.findViewById(R.id.cancel_popup);
                    TextView name = (TextView) alertlayout.findViewById(R.id.title);
                    TextView message = (TextView) alertlayout.findViewById(R.id.message);

                    name.setText(fileName);
                    message.setText(activity.getResources().getString(R.string.dialog_download));

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download uses the AppSettings instance captured in the
                            // constructor.
                            DownloadHelper.startDownload(activity, downloadSettings, url, userAgent, contentDisposition, mimetype);
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is styled and shown only when it has a window. Otherwise nothing
                    // is displayed and the download never starts.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(activity, dialog);
                        dialog.show();
                    }
                }
            }
    }
}
