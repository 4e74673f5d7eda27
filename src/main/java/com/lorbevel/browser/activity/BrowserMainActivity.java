package com.lorbevel.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

/**
 * The browser's main screen and launcher. On the first run it hands over to the country screen,
 * which comes back here with the extra "changeCountry" once a country (and for India a state) is
 * chosen.
 */
public class BrowserMainActivity extends AppCompatActivity {

    private AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getApplicationContext());
        if (getIntent().hasExtra("changeCountry")) {
            settings.markFirstTimeUser();
        } else if (!settings.isFirstTimeUser()) {
            finish();
            startActivity(new Intent(this, SelectCountryActivity.class));
            return;
        }
        setContentView(R.layout.activity_main);
    }
}
