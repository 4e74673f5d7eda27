/*
 * Shows and edits tester settings held in AppSettings. onCreateView loads every checkbox and text
 * field from the stored values. Checkbox changes are written at once through their listeners,
 * while the four text fields are written back only in onPause, so a typed edit is kept once the
 * page pauses. onPause relies on the fields and settings that onCreateView set.
 */
package com.lorbevel.browser.activity.Settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

/**
 * The debug settings, for testers: the switches are saved as they are flipped, the fields when the
 * page is left.
 */
public class DebugSettingsFragment extends Fragment {

    /**
     * Set in onCreateView and read again in onPause, together with the four text fields.
     */
    private AppSettings settings;
    private EditText userAgent, agentChoose, serverUrl, serverChoose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_debug_settings, container, false);
        settings = AppSettings.getInstance(getActivity());
        rootView.findViewById(R.id.toolbar).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        CheckBox debugStatus = (CheckBox) rootView.findViewById(R.id.debug_status);
        // The stored state is applied before the listener is attached, so loading the page writes
        // nothing back to settings.
        debugStatus.setChecked(settings.isDebugStatus());
        debugStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setDebugStatus(checked);
            }
        });
        CheckBox customerStatus = (CheckBox) rootView.findViewById(R.id.customer_status);
        customerStatus.setChecked(settings.isCustomerStatus());
        customerStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setCustomerStatus(checked);
            }
        });
        CheckBox leakCanary = (CheckBox) rootView.findViewById(R.id.leak_canary);
        leakCanary.setChecked(settings.isLeakCanary());
        leakCanary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setLeakCanary(checked);
            }
        });
        userAgent = (EditText) rootView.findViewById(R.id.user_agent);
        userAgent.setText(settings.getUserAgentString(""));
        agentChoose = (EditText) rootView.findViewById(R.id.agent_choose);
        // Both choice numbers are shown as decimal text; for example, a stored 2 appears as "2".
        agentChoose.setText(String.valueOf(settings.getAgentChoose()));
        serverUrl = (EditText) rootView.findViewById(R.id.server_url);
        serverUrl.setText(settings.getQuickAccessUrl());
        serverChoose = (EditText) rootView.findViewById(R.id.server_choose);
        serverChoose.setText(String.valueOf(settings.getServerChoose()));
        return rootView;
    }

    /** A choice left empty keeps the one saved before. */
    @Override
    public void onPause() {
        super.onPause();
        // These two are saved trimmed and without an emptiness check, so an emptied field is
        // stored as an empty string rather than skipped.
        settings.setUserAgentString(userAgent.getText().toString().trim());
        settings.setQuickAccessUrl(serverUrl.getText().toString().trim());
        // The text is not trimmed before parsing, so it must be digits alone for Integer.parseInt;
        // for example, "3" saves 3.
        if (agentChoose.length() > 0) {
            settings.setAgentChoose(Integer.parseInt(agentChoose.getText().toString()));
        }
        if (serverChoose.length() > 0) {
            settings.setServerChoose(Integer.parseInt(serverChoose.getText().toString()));
        }
    }
}
