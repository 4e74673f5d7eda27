/*
 * Lets the user pick a country from a fixed three-entry list and routes them on from there.
 * Tapping a row stores its position in AppSettings, but only while the device is reported online.
 * The Continue button reads that stored position back. India opens SelectStateActivity. The other
 * two countries store language and city values and open BrowserMainActivity, or show the
 * no-connection panel when offline. The connectivity flag comes from a NetworkReceiver that is
 * registered in onResume and removed in onPause, so it only updates while this screen is in the
 * foreground.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.lorbevel.browser.utils.DeviceUtils;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.venus.browser.R;

import java.util.ArrayList;

public class SelectCountryActivity extends AppCompatActivity {

    ListView stateList;
    Button continueButton, retryButton;
    ArrayList<String> countries;
    AppSettings settings;
    CountryAdapter adapter;
    /**
     * Starts at -1, meaning nothing has been chosen yet. Both the row click handler and the
     * Continue handler overwrite it, so it is a working copy of the position stored in settings.
     */
    Integer selectedIndex = -1;
    /**
     * Stays false until networkReceiver first calls onNetworkChange, so until then the screen acts
     * as if it were offline. It decides whether a row tap is saved and whether Continue can
     * navigate.
     */
    private boolean connected;

    private LinearLayout countryLayout, noConnectionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getApplicationContext());
        setContentView(R.layout.activity_country_state);
        continueButton = findViewById(R.id.continueButton);
        countryLayout = findViewById(R.id.countryLayout);
        noConnectionLayout = findViewById(R.id.noConnectionLayout);
        retryButton = findViewById(R.id.retryButton);
        stateList = findViewById(R.id.stateList);
        // When DeviceUtils.isPartnerDevice() is true, the button gets a different background color
        // and the partner theme is applied; otherwise it uses the venus_blue color.
        if (DeviceUtils.isPartnerDevice()) {
            continueButton.setBackgroundColor(getResources().getColor(R.color.micromax_orange));
            DeviceUtils.applyPartnerTheme(this);
        } else {
            continueButton.setBackgroundColor(getResources().getColor(R.color.venus_blue));
        }
        // The order of these entries fixes the meaning of the position saved in settings: 0 is
        // India, 1 is Bangladesh and 2 is Russia. Reordering the list changes what an already
        // saved position selects.
        countries = new ArrayList<>();
        countries.add("India");
        countries.add("Bangladesh");
        countries.add("Russia");
        adapter = new CountryAdapter(countries, this);
        stateList.setAdapter(adapter);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from settings, not from the field. A tap made while offline
                // never reaches settings, so it does not count as a selection here.
                selectedIndex = settings.getCountrySelectedPosition();
                if (selectedIndex == -1) {
                    Toast.makeText(getApplicationContext(), "Select a Country to continue!", Toast.LENGTH_LONG).show();
                } else {
                    // India skips the connectivity check and goes straight to the state picker,
                    // which sets the language and city itself.
                    if (countries.get(selectedIndex).equalsIgnoreCase("India")) {
                        settings.setChangeCountry("India");
                        Intent intent = new Intent(SelectCountryActivity.this, SelectStateActivity.class);
                        // Calling finish before startActivity removes this screen from the back
                        // stack; the new activity still starts.
                        finish();
                        startActivity(intent);
                    } else if (countries.get(selectedIndex).equalsIgnoreCase("Bangladesh")) {
                        settings.setChangeCountry("Bangladesh");
                        // For Bangladesh, both the language name and the city name are set to
                        // "Bengali".
                        settings.setNewLanguageName("Bengali");
                        settings.setNewCityName("Bengali");
                        if (connected) {
                            Intent intent = new Intent(SelectCountryActivity.this, BrowserMainActivity.class);
                            intent.putExtra("changeCountry", 36);
                            finish();
                            startActivity(intent);
                        } else {
                            // When offline, the country has already been stored, but the list is
                            // hidden in favour of the retry panel.
                            countryLayout.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This branch covers position 2, "Russia". The country is stored in
                        // lowercase and only the language is set, not the city.
                        settings.setChangeCountry("russia");
                        settings.setNewLanguageName("English");
                        if (connected) {
                            Intent intent = new Intent(SelectCountryActivity.this, BrowserMainActivity.class);
                            intent.putExtra("changeCountry", 36);
                            finish();
                            startActivity(intent);
                        } else {
                            countryLayout.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The topic subscription runs for every valid position after the country has
                    // been stored, including when the offline panel was shown instead of
                    // navigating.
                    PushTopicManager topicManager = new PushTopicManager(getApplicationContext());
                    topicManager.subscribeTopicsByCountry();

                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does not query the network itself. It only reads the last value that
                // networkReceiver delivered.
                if (connected) {
                    countryLayout.setVisibility(View.VISIBLE);
                    noConnectionLayout.setVisibility(View.GONE);
                } else {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                    countryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one row per country name, with a flag image and a check icon that marks the position
     * stored in settings.
     */
    private final class CountryAdapter extends BaseAdapter {
        ArrayList<String> countries;
        Context context;
        LayoutInflater inflater;

        CountryAdapter(ArrayList<String> countries, Context context) {
            this.countries = countries;
            this.context = context;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the country name; callers get the Integer index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only a new row is inflated, and it is inflated without a
            // parent.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.selectcountryrow, null);
            }
            TextView stateText;
            ImageView checkButton;
            ImageView countryImage;
            LinearLayout itemLayout;
            stateText = convertView.findViewById(R.id.stateText);
            checkButton = convertView.findViewById(R.id.checkButton);
            countryImage = convertView.findViewById(R.id.country_flag_image);
            itemLayout = convertView.findViewById(R.id.itemText);
            // The flag is chosen by name. Any name other than India or Bangladesh gets the Russia
            // icon.
            switch (countries.get(position)) {
                case "India":
                    countryImage.setBackground(getResources().getDrawable(R.drawable.ic_india));
                    break;
                case "Bangladesh":
                    countryImage.setBackground(getResources().getDrawable(R.drawable.ic_bangladesh));
                    break;
                default:
                    countryImage.setBackground(getResources().getDrawable(R.drawable.ic_russia_icon));
                    break;
            }
            // The highlight comes from the persisted position, so it stays correct when rows are
            // recycled or the screen is redrawn.
            if (position == (settings.getCountrySelectedPosition())) {
                if (DeviceUtils.isPartnerDevice()) {
                    checkButton.setImageResource(R.drawable.micromax_country_checked);
                } else {
                    checkButton.setImageResource(R.drawable.country_checked);
                }
            } else {
                checkButton.setImageResource(R.drawable.country_check_box);
            }
            // Tagging the row with its position lets the shared click listener recover the index,
            // for example 1 for Bangladesh.
            itemLayout.setTag(position);
            stateText.setText(countries.get(position));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (Integer) v.getTag();
                    // Offline taps are not saved; the no-connection panel is shown instead. The
                    // redraw still runs, so the check icon stays on the previously saved row.
                    if (connected) {
                        settings.setCountrySelectedPosition(selectedIndex);
                    } else {
                        countryLayout.setVisibility(View.GONE);
                        noConnectionLayout.setVisibility(View.VISIBLE);
                    }
                    CountryAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the object returned by BrowserApplication.from(this), and
        // only while this activity is resumed.
        BrowserApplication.from(this).registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is ignored here.
        try {
            BrowserApplication.from(this).unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private final NetworkReceiver networkReceiver = new NetworkReceiver() {

        @Override
        public final void onNetworkChange(boolean isConnected) {
            // This only updates the flag. The visible panels do not change until the user taps
            // Retry, Continue or a row.
            connected = isConnected;
        }
    };

}
