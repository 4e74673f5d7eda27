/*
 * A WebChromeClient that forwards WebView UI events to one of three kinds of host activity:
 * progress, titles, icons, new windows, full-screen video, file choosing and geolocation. The
 * constructor records activityType and sets only the matching callback field, and each handler
 * branches on that type. Requests that need a runtime permission pack their arguments into a map
 * and pass this object as the result callback. Geolocation uses code 997 and file choosing uses
 * 1005, and handleResult unpacks each map by the same keys. In browser mode a non-null Tab is
 * required, for foreground checks and tab updates.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.callback.ActivityCallbacks;
import com.lorbevel.browser.callback.ActivityType;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.lorbevel.browser.utils.DeviceUtils;
import com.lorbevel.browser.utils.Preconditions;
import com.venus.browser.R;

import java.util.HashMap;
import java.util.Map;

public class BrowserChromeClient extends WebChromeClient implements RequestResultCallback {

    private static final String tag = BrowserChromeClient.class.getSimpleName();
    final Activity activity;
    int activityType = ActivityType.NONE;
    /**
     * Assigned only when a page asks for geolocation.
     */
    AppSettings preferences;
    private ActivityCallbacks fullScreenCallback;
    private ActivityCallbacks webViewCallback;
    private BrowserNavigator browserCallback;
    private final Tab tab;

    public BrowserChromeClient(Activity activity, Tab tab) {
        // The activity must be non-null in every case. The tab is checked only for the browser
        // host.
        Preconditions.checkNotNull(activity);
        if (activity instanceof FullScreenWebViewActivity) {
            activityType = ActivityType.FULL_SCREEN;
        } else if (activity instanceof BrowserMainActivity) {
            activityType = ActivityType.BROWSER;
        } else if (activity instanceof WebViewActivity) {
            activityType = ActivityType.WEB_VIEW;
        }

        this.activity = activity;
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback = (ActivityCallbacks) this.activity;
        else if(activityType == ActivityType.BROWSER) {
            Preconditions.checkNotNull(tab);
            browserCallback = (BrowserNavigator) this.activity;
        }
        else if(activityType == ActivityType.WEB_VIEW)
            webViewCallback = (ActivityCallbacks) this.activity;
        this.tab = tab;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Full-screen and web-view hosts always get progress. The browser host gets it only for
        // the foreground tab, so a background tab's loading is not reported.
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.onProgressChanged(newProgress);
        else if(activityType == ActivityType.BROWSER) {
            if (tab.isForeground())
                browserCallback.onProgressChanged(newProgress);
        }
        else if(activityType == ActivityType.WEB_VIEW)
            webViewCallback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Full-screen hosts receive the icon and also pass it to the base class. Web-view and NONE
        // hosts ignore icons.
        if (activityType == ActivityType.FULL_SCREEN) {
            fullScreenCallback.onReceivedIcon(icon);
            super.onReceivedIcon(view, icon);
        }
        else if(activityType == ActivityType.BROWSER) {
            if (this.tab != null) {
                this.tab.getTabInfo().setFavicon(icon);
                browserCallback.updateTab(this.tab);
            }
            String url = view.getUrl();

            // The favicon is cached only when there is an icon, a URL and a host. For example,
            // "about:blank" parses with a null host and is skipped.
            if (icon != null && url != null) {
                Uri uri = Uri.parse(url);
                String domain = uri.getHost();
                if (domain != null) {
                    // Caching runs as a FaviconTask on the application's shared executor, not
                    // inline in this callback.
                    BrowserApplication.getExecutor().execute(new FaviconTask(uri, icon, BrowserApplication.getIconCache(activity)));
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (activityType == ActivityType.FULL_SCREEN) {
            super.onReceivedTitle(view, title);
        } else if (activityType == ActivityType.BROWSER) {
            // A null or empty title becomes the localized "untitled" string on the tab. The
            // original title, possibly null, is still passed to onReceivedTitle below.
            if (title != null && !title.isEmpty()) {
                this.tab.getTabInfo().setTitle(title);
            } else {
                this.tab.getTabInfo().setTitle(activity.getString(R.string.untitled));
            }
            browserCallback.updateTab(this.tab);
            // The URL-based callback is skipped while the view has no URL yet.
            if (view != null && view.getUrl() != null) {
                browserCallback.onReceivedTitle(title, view.getUrl());
            }
        } else if (activityType == ActivityType.WEB_VIEW) {
            if (view != null && view.getUrl() != null) {
                webViewCallback.onReceivedTitle(view, title);
            }
        }
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Origin", origin);
        params.put("CallBack", callback);
        preferences = AppSettings.getInstance(activity);
        // Each geolocation prompt clears the restore-closed setting before either branch runs.
        preferences.setRestoreClosed(false);
        // With location services off, the page is refused for now and a prompt linking to system
        // settings is shown instead.
        if (!DeviceUtils.isLocationEnabled(activity)) {
            // Denies the page without retaining the decision, so the origin can ask again once
            // location is turned on.
            callback.invoke(origin, false, false);
            final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView bar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            // The built-in snackbar text is hidden, and the custom layout with allow and deny
            // actions is inserted at index 0.
            bar.setVisibility(View.INVISIBLE);
            View snackView = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
            TextView textViewAction = (TextView) snackView.findViewById(R.id.snackbar_allow);
            TextView textViewClose = (TextView) snackView.findViewById(R.id.snackbar_deny);
            textViewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    snackbar.dismiss();
                }
            });
            textViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            ViewGroup.LayoutParams snackBarParams = snackBarView.getLayoutParams();
            // The snackbar gets a fixed height of 100dp, converted to pixels, and its padding is
            // removed so the custom view fills it.
            snackBarParams.height = DeviceUtils.dpToPx(100.0F);
            snackBarView.setLayoutParams(snackBarParams);
            snackBarView.setPadding(0, 0, 0, 0);
            snackBarView.addView(snackView, 0);
            // Overrides the LENGTH_LONG given to make, so the prompt stays for 10000 ms.
            snackbar.setDuration(10000);
            snackbar.show();
        } else {
            // With location on, the request goes out under code 997 and handleResult finishes it.
            if (activityType == ActivityType.FULL_SCREEN)
                fullScreenCallback.requestPermission(997, this, params);
            else if (activityType == ActivityType.BROWSER)
                browserCallback.requestPermission(997, this, params);
            else
                webViewCallback.requestPermission(997, this, params);

        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // Returning true claims the request. Only browser and web-view hosts receive resultMsg to
        // complete it.
        if (activityType == ActivityType.BROWSER)
            browserCallback.onCreateWindow(resultMsg);
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.onCreateWindow(resultMsg);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Only the browser host closes anything, and it closes this client's own tab.
        if (activityType == ActivityType.BROWSER)
            browserCallback.closeTab(tab);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fileChooserParams", fileChooserParams);
        params.put("filePathCallback", filePathCallback);
        params.put("webView", webView);
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.requestPermission(1005, this, params);
        else if (activityType == ActivityType.BROWSER)
            browserCallback.requestPermission(1005, this, params);
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.requestPermission(1005, this, params);

        // Returning true commits to answering filePathCallback later. handleResult answers it
        // either through the host's chooser or with null.
        return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decodes a platform spinner drawable as the poster each time it is asked for.
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                android.R.drawable.spinner_background);
        return bm;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflates a fresh progress view with no parent on every call.
        View videoLoadingProgress = LayoutInflater.from(activity).inflate(R.layout.video_loading_progress, null);
        return videoLoadingProgress;
    }


    @Override
    public void onHideCustomView() {
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.onHideCustomView();
        else if (activityType == ActivityType.BROWSER)
            browserCallback.onHideCustomView();
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.onShowCustomView(view, callback);
        else if (activityType == ActivityType.BROWSER)
            browserCallback.onShowCustomView(view, callback);
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The host callbacks take requestedOrientation as the last argument, after the callback.
        if (activityType == ActivityType.FULL_SCREEN)
            fullScreenCallback.onShowCustomView(view, callback, requestedOrientation);
        else if (activityType == ActivityType.BROWSER)
            browserCallback.onShowCustomView(view, callback, requestedOrientation);
        else if (activityType == ActivityType.WEB_VIEW)
            webViewCallback.onShowCustomView(view, callback, requestedOrientation);
    }

    @Override
    public final void handleResult(int requestCode, boolean permGranted, Map<String, Object> inputParam) {
        // Request codes other than 997, 1004 and 1005 are ignored.
        switch (requestCode) {
            case 997: {
                if (permGranted) {
                    final String origin = (String) inputParam.get("Origin");
                    final GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) inputParam.get("CallBack");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.location) + "</font>"));
                    // Origins longer than 50 characters are cut to their first 50 plus "...". For
                    // example, a 60-character origin shows 50 characters and then the ellipsis.
                    // The localized message follows directly, with no separator.
                    String message = (origin.length() > 50 ? origin.subSequence(0, 50) + "..." : origin)
                            + activity.getString(R.string.message_location);
                    // Not cancelable, so a shown dialog ends only through one of the buttons. Each
                    // button invokes the callback with retain set to true, so the answer is kept
                    // for the origin.
                    builder.setMessage(Html.fromHtml("<font color='#000000'>" + message + "</font>"))
                            .setCancelable(false)
                            .setPositiveButton(Html.fromHtml("<font color='#2CA7ED'>" + activity.getString(R.string.action_allow) + "</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            callback.invoke(origin, true, true);
                                        }
                                    })
                            .setNegativeButton(Html.fromHtml("<font color='#2CA7ED'>" + activity.getString(R.string.action_dont_allow) + "</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            callback.invoke(origin, false, true);
                                        }
                                    });
                    final AlertDialog alertLocation = builder.create();
                    alertLocation.show();
                    // The rounded background and styling are applied after show().
                    if (alertLocation.getWindow() != null) {
                        alertLocation.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.applyStyle(activity, alertLocation);
                    }
                } else {
                    ((GeolocationPermissions.Callback) inputParam.get("CallBack")).invoke((String) inputParam.get("Origin"), false, false);
                }
                break;
            }
            // 1004 is handled exactly like 1005. When permission is denied the page gets no file.
            case 1004:
            case 1005: {
                if (permGranted) {
                    // The map must carry the ValueCallback under the key "filePathCallback", as
                    // onShowFileChooser stores it. Code 1004 relies on that same key.
                    final ValueCallback<Uri[]> filePathCallback = (ValueCallback<Uri[]>) inputParam.get("filePathCallback");

                    if (activityType == ActivityType.FULL_SCREEN)
                        fullScreenCallback.openFileChooser(filePathCallback);
                    else if (activityType == ActivityType.BROWSER)
                        browserCallback.openFileChooser(filePathCallback);
                    else if (activityType == ActivityType.WEB_VIEW)
                        webViewCallback.openFileChooser(filePathCallback);
                } else {
                    ((ValueCallback<Uri[]>) inputParam.get("filePathCallback")).onReceiveValue(null);
                }
                break;
            }
        }
    }
}
