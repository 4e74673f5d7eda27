package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * A web app's screen over the whole display: the page without the title bar or the status bar.
 */
public class FullScreenWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        findViewById(com.venus.browser.R.id.webview_title_text).setVisibility(View.GONE);
    }
}
