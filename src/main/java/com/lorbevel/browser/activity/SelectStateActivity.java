/*
 * Lets the user pick an Indian state, then stores a city name and a matching language name in
 * AppSettings before opening BrowserMainActivity. Tapping a row saves its position right away.
 * Continue reads that saved position, maps the state name to a language through a switch, marks
 * the first-time flag and navigates. Skip writes "All India" and runs the same mapping. Continue
 * and Skip only act while the NetworkReceiver, registered from onResume to onPause, reports a
 * connection; otherwise they show the no-connection panel, and Retry re-reads the same flag to
 * swap the panel back.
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
import com.lorbevel.browser.utils.DeviceUtils;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.venus.browser.R;

import java.util.ArrayList;

public class SelectStateActivity extends AppCompatActivity {

    ListView stateList;
    Button continueButton, skipButton, retryButton;
    /**
     * Stays false until networkReceiver's first callback, so Continue and Skip show the offline
     * panel until a connection has been reported.
     */
    boolean connected;

    ArrayList<String> states;
    AppSettings settings;
    StateAdapter adapter;
    /**
     * Starts at -1, meaning no state has been chosen. It is refreshed from settings in the
     * Continue handler and set from the row tag on each tap.
     */
    Integer selectedIndex = -1;
    LinearLayout statelistLayout, noConnectionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getApplicationContext());
        setContentView(R.layout.activity_select_state);
        statelistLayout = findViewById(R.id.statelist);
        noConnectionLayout = findViewById(R.id.no_connection);
        retryButton = findViewById(R.id.retryButton);
        continueButton = findViewById(R.id.continueButton);
        skipButton = findViewById(R.id.skipButton);
        stateList = findViewById(R.id.stateList);
        // On a device where isPartnerDevice returns true, all three buttons use the alternate
        // color and the partner theme; otherwise they use venus_blue.
        if (DeviceUtils.isPartnerDevice()) {
            DeviceUtils.applyPartnerTheme(this);
            skipButton.setBackgroundColor(getResources().getColor(R.color.micromax_orange));
            continueButton.setBackgroundColor(getResources().getColor(R.color.micromax_orange));
            retryButton.setBackgroundColor(getResources().getColor(R.color.micromax_orange));
        } else {
            skipButton.setBackgroundColor(getResources().getColor(R.color.venus_blue));
            continueButton.setBackgroundColor(getResources().getColor(R.color.venus_blue));
            retryButton.setBackgroundColor(getResources().getColor(R.color.venus_blue));
        }
        // Positions in this list are what settings stores: 0 is "All India", 9 is "Orissa" and 15
        // is "West Bengal". Inserting or reordering entries changes which state a saved position
        // refers to.
        states = new ArrayList<>();
        states.add("All India");
        states.add("Andhra Pradesh");
        states.add("Bihar");
        states.add("Delhi NCR Region");
        states.add("Gujarat");
        states.add("Karnataka");
        states.add("Kerala");
        states.add("Madhya Pradesh");
        states.add("Maharashtra");
        states.add("Orissa");
        states.add("Punjab");
        states.add("Rajasthan");
        states.add("TamilNadu");
        states.add("Telangana");
        states.add("Uttar Pradesh");
        states.add("West Bengal");
        adapter = new StateAdapter(states, this);
        stateList.setAdapter(adapter);
        // Skip does not need a selection. When connected, it stores "All India" as the city and
        // then derives the language from that name.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    settings.setNewCityName("All India");
                    // The switch maps whatever getNewCityName returns, using the same table as the
                    // Continue handler; keep the two in step when editing either.
                    switch (settings.getNewCityName()) {
                        case "Andhra Pradesh":
                            settings.setNewLanguageName("Telugu");
                            break;
                        case "Telangana":
                            settings.setNewLanguageName("Telugu");
                            break;
                        case "Karnataka":
                            settings.setNewLanguageName("Kannada");
                            break;
                        case "Kerala":
                            settings.setNewLanguageName("Malayalam");
                            break;
                        case "TamilNadu":
                            settings.setNewLanguageName("Tamil");
                            break;
                        case "West Bengal":
                            settings.setNewLanguageName("Bengali");
                            break;
                        case "Orissa":
                            // The comparison ignores case, so a news option of "PV" or "pv" gives
                            // Hindi. Any other value gives Odia.
                            if (!settings.getNewsOption().equalsIgnoreCase("pv")) {
                                settings.setNewLanguageName("Odia");
                            } else
                                settings.setNewLanguageName("Hindi");
                            break;
                        case "Punjab":
                            if (!settings.getNewsOption().equalsIgnoreCase("pv")) {
                                settings.setNewLanguageName("Punjabi");
                            } else
                                settings.setNewLanguageName("Hindi");
                            break;
                        case "Gujarat":
                            settings.setNewLanguageName("Gujarati");
                            break;
                        case "United Kingdom":
                            settings.setNewLanguageName("English");
                            break;
                        case "Maharashtra":
                            settings.setNewLanguageName("Marathi");
                            break;
                        case "Other Indian States":
                            settings.setNewLanguageName("English");
                            break;
                        case "All India":
                            settings.setNewLanguageName("English");
                            break;
                        case "Delhi NCR Region":
                            settings.setNewLanguageName("English");
                            break;
                        // Names without a case fall through to Hindi; from this list that covers
                        // Bihar, Madhya Pradesh, Rajasthan and Uttar Pradesh.
                        default:
                            settings.setNewLanguageName("Hindi");
                            break;
                    }
                    // The first-time flag is set only on the connected path, just before leaving
                    // this screen.
                    settings.markFirstTimeUser();
                    Intent intent = new Intent(SelectStateActivity.this, BrowserMainActivity.class);
                    // This is the same extra key and value that SelectCountryActivity passes when
                    // it opens BrowserMainActivity.
                    intent.putExtra("changeCountry", 36);
                    finish();
                    startActivity(intent);
                } else {
                    statelistLayout.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the list again only if the last reported state was connected.
                if (connected) {
                    statelistLayout.setVisibility(View.VISIBLE);
                    noConnectionLayout.setVisibility(View.GONE);
                } else {
                    statelistLayout.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from settings, which the row handler writes on every tap,
                // including taps made offline.
                selectedIndex = settings.getStateSelectedPosition();
                // Connectivity is checked before the selection. When offline, the no-connection
                // panel appears even if no state has been chosen.
                if (connected) {
                    if (selectedIndex == -1) {
                        Toast.makeText(getApplicationContext(), "Select a State to continue!", Toast.LENGTH_LONG).show();
                    } else {
                        settings.markFirstTimeUser();
                        Intent intent = new Intent(SelectStateActivity.this, BrowserMainActivity.class);
                        // A name equal to "Others", ignoring case, is stored as "All India". Any
                        // other name is stored as it appears in the list, for example "Kerala".
                        if (states.get(selectedIndex).equalsIgnoreCase("Others"))
                            settings.setNewCityName("All India");
                        else
                            settings.setNewCityName(states.get(selectedIndex));
                        // Worked example: position 12 stores "TamilNadu", and the switch then sets
                        // the language to "Tamil".
                        switch (settings.getNewCityName()) {
                            case "Andhra Pradesh":
                                settings.setNewLanguageName("Telugu");
                                break;
                            case "Telangana":
                                settings.setNewLanguageName("Telugu");
                                break;
                            case "Karnataka":
                                settings.setNewLanguageName("Kannada");
                                break;
                            case "Kerala":
                                settings.setNewLanguageName("Malayalam");
                                break;
                            case "TamilNadu":
                                settings.setNewLanguageName("Tamil");
                                break;
                            case "West Bengal":
                                settings.setNewLanguageName("Bengali");
                                break;
                            // Same rule as in Skip: an Orissa selection gives Odia unless the news
                            // option equals "pv" ignoring case, in which case it gives Hindi.
                            case "Orissa":
                                if (!settings.getNewsOption().equalsIgnoreCase("pv")) {
                                    settings.setNewLanguageName("Odia");
                                } else
                                    settings.setNewLanguageName("Hindi");
                                break;
                            case "Punjab":
                                if (!settings.getNewsOption().equalsIgnoreCase("pv")) {
                                    settings.setNewLanguageName("Punjabi");
                                } else
                                    settings.setNewLanguageName("Hindi");
                                break;
                            case "Gujarat":
                                settings.setNewLanguageName("Gujarati");
                                break;
                            case "United Kingdom":
                                settings.setNewLanguageName("English");
                                break;
                            case "Maharashtra":
                                settings.setNewLanguageName("Marathi");
                                break;
                            case "Other Indian States":
                                settings.setNewLanguageName("English");
                                break;
                            case "All India":
                                settings.setNewLanguageName("English");
                                break;
                            case "Delhi NCR Region":
                                settings.setNewLanguageName("English");
                                break;
                            default:
                                settings.setNewLanguageName("Hindi");
                                break;
                        }
                        // The extra is added after finish; this still works because finish only
                        // schedules closing the activity and the intent is sent on the next line.
                        finish();
                        intent.putExtra("changeCountry", 36);
                        startActivity(intent);
                    }
                } else {
                    statelistLayout.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Builds one row per state name, with a check icon showing which position is stored in
     * settings.
     */
    private final class StateAdapter extends BaseAdapter {

        public StateAdapter(ArrayList<String> states, Context context) {
            this.states = states;
            this.context = context;
        }

        /**
         * These fields hide the activity's fields of the same name; the constructor receives the
         * same states list that onCreate built.
         */
        ArrayList<String> states;
        Context context;
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the state name.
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
                convertView = inflater.inflate(R.layout.selectstaterow, null);
            }
            TextView stateText;
            ImageView checkButton;
            LinearLayout itemLayout;
            stateText = convertView.findViewById(R.id.stateText);
            checkButton = convertView.findViewById(R.id.checkButton);
            itemLayout = convertView.findViewById(R.id.itemText);
            // The highlighted row follows the persisted position, so only one row is marked at a
            // time.
            if (position == (settings.getStateSelectedPosition())) {
                if (DeviceUtils.isPartnerDevice()) {
                    checkButton.setImageResource(R.drawable.mic_done_venus_blue_24px);
                } else {
                    checkButton.setImageResource(R.drawable.ic_done_venus_blue_24px);
                }
            } else {
                checkButton.setImageResource(R.drawable.ic_done_white_24px);
            }
            itemLayout.setTag(position);
            stateText.setText(states.get(position));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (Integer) v.getTag();
                    // Unlike the country screen, a tap is saved immediately with no connectivity
                    // check; connectivity is only checked later, by Continue or Skip.
                    settings.setStateSelectedPosition(selectedIndex);
                    // Redraws all rows so the check icon moves from the previous row to this one.
                    StateAdapter.this.notifyDataSetChanged();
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
        // The receiver is registered only while this activity is resumed, so the connected flag
        // keeps its last value while the screen is paused.
        BrowserApplication.from(this).registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An IllegalArgumentException from unregistering a receiver that is not registered is
        // ignored.
        try {
            BrowserApplication.from(this).unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
        }
    }


    private final NetworkReceiver networkReceiver = new NetworkReceiver() {

        @Override
        public final void onNetworkChange(boolean isConnected) {
            // This only updates the flag; the panels change when the user next taps Retry,
            // Continue or Skip.
            connected = isConnected;
        }
    };
}
