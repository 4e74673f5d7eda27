/*
 * A full-screen ProgressDialog that hosts a BrowserWebView for reader-mode HTML. onCreate inflates
 * the layout, builds the web view around the owning activity, adds it so it fills the frame, and
 * applies the app settings. loadContent relies on the webView and progressBar fields set in
 * onCreate, so it can only be used after the dialog has been created.
 */
package com.lorbevel.browser.reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.view.BrowserWebView;
import com.venus.browser.R;

public final class ReaderDialog extends ProgressDialog {
    BrowserMainActivity activity;
    BrowserWebView webView;
    ProgressBar progressBar;

    public ReaderDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        // The cast requires the context to be a BrowserMainActivity. Any other context throws
        // ClassCastException here.
        activity = (BrowserMainActivity) context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_reader_view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar =  (ProgressBar) findViewById(R.id.progressBar);
        FrameLayout rootView = (FrameLayout) findViewById(R.id.full_screen_web);
        webView = new BrowserWebView(activity);
        webView.requestFocus();
        rootView.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setupView();
        webView.applySettings(AppSettings.getInstance(getContext()), false);
    }

    public final void loadContent(String uri, String data) {
        // With null or empty data there is nothing to show, so the dialog closes instead of
        // loading.
        if (TextUtils.isEmpty(data)) {
            dismiss();
            return;
        }
        // Passing uri as the base URL lets relative links in the HTML resolve against the source
        // page.
        webView.loadDataWithBaseURL(uri, data, "text/html", "UTF-8", null);
        // The fixed default font size is applied after the settings from onCreate, so it replaces
        // any value those settings set.
        webView.getSettings().setDefaultFontSize(36);
        progressBar.setVisibility(View.GONE);
    }
}
