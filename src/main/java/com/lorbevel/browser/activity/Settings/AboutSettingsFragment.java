/*
 * Builds the About page: the version text comes from the package manager at runtime, and taps on
 * the version row are counted so that debug settings in AppSettings are enabled once the count
 * reaches DEBUG_TAPS.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

/**
 * The About page: the app's name and version. Tapping the version seven times turns on the debug
 * settings, whose row the settings page then shows.
 */
public class AboutSettingsFragment extends Fragment {

    private static final int DEBUG_TAPS = 7;
    /**
     * Starts at zero with each new fragment instance and is never reset, so the count does not
     * survive the fragment being recreated.
     */
    private int taps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_settings, container, false);
        rootView.findViewById(R.id.toolbar).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout gives it.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) rootView.findViewById(R.id.about_version_text)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        rootView.findViewById(R.id.about_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment makes the seventh tap equal DEBUG_TAPS; later taps count past 7,
                // so enabling and the toast happen at most once per fragment instance.
                if (++taps == DEBUG_TAPS) {
                    AppSettings.getInstance(getActivity()).enableDebugSettings();
                    Toast.makeText(getActivity(), R.string.debug_settings_enabled, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
