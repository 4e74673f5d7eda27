/*
 * Runs on top of WebViewActivity's onCreate. It asks for a full-screen window before the parent
 * builds the screen, then hides the title and sets the orientation, the page background and the
 * recent-screens entry from intent extras. The orientation is stored in the inherited field, so
 * the parent puts it back after a full-screen video.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A web app's screen over the whole display: the page without the title bar or the status bar,
 * in the app's orientation ("webview_landscape") and background colour, under the app's title and
 * icon in the recent screens.
 */
public class FullScreenWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate builds the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        findViewById(com.venus.browser.R.id.webview_title_text).setVisibility(View.GONE);
        // Only an extra of 1 gives landscape; a missing extra or any other value gives portrait.
        orientation = getIntent().getIntExtra("webview_landscape", 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
        final String title = getIntent().getStringExtra("webview_title");
        String background = getIntent().getStringExtra("webview_background_color");
        // A missing or empty colour falls back to white; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read.
        final int color = TextUtils.isEmpty(background) ? Color.WHITE : Color.parseColor(background);
        webView.setBackgroundColor(color);
        setTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // TaskDescription needs API 21. The entry is set first without an icon, so the title
            // and colour show while Glide loads; onResourceReady replaces it once the bitmap
            // arrives, and if the load fails the entry without an icon stays.
            setTaskDescription(new ActivityManager.TaskDescription(title, null, color));
            Glide.with(this).load(getIntent().getStringExtra("webview_icon")).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap icon, GlideAnimation<? super Bitmap> animation) {
                    setTaskDescription(new ActivityManager.TaskDescription(title, icon, color));
                }
            });
        }
    }
}
