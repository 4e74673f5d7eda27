package com.lorbevel.browser.activity.Settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.venus.browser.R;

/**
 * The settings screen. It holds SettingsFragment, and the pages that fragment opens over it, in
 * settings_container. The browser screen starts it for a result: the update row answers RESULT_OK.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container, new SettingsFragment()).commit();
        }
    }
}
