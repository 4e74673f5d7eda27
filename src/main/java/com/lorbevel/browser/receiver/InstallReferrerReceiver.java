package com.lorbevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbevel.browser.cache.AppSettings;

/**
 * Saves the utm source, medium and term from the install referrer broadcast into app settings.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            AppSettings settings = AppSettings.getInstance(context);
            // A null or empty referrer leaves the stored values unchanged.
            if (referrer != null && !referrer.equals("")) {
                String[] params = referrer.split("&");
                // Hyphens and spaces are removed, so "ad-net work" is stored as "adnetwork".
                String source = getParam("utm_source", params).replaceAll("-", "").replaceAll(" ", "");
                getParam("utm_content", params);
                getParam("utm_campaign", params);
                String medium = getParam("utm_medium", params);
                String term = getParam("utm_term", params);
                settings.setDownloadSource(source);
                settings.setDownloadMedium(medium);
                settings.setDownloadTerm(term);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Returns the value of the first "key=value" pair containing the key, or "" if none
    private static String getParam(String key, String[] params) {
        for (String st : params) {
            // Matches by substring, not exact key. A pair "utm_source=" with no value yields "".
            // "k=a=b" yields "a".
            if (st.contains(key)) {
                return st.split("=", -1)[1];
            }
        }
        return "";
    }
}
