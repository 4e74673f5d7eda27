package com.lorbevel.browser.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that choose their own light or dark theme before their content is set.
 */
public abstract class ThemableBrowserActivity extends AppCompatActivity {
}
