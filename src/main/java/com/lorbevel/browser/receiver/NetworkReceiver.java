package com.lorbevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes. Registered for CONNECTIVITY_ACTION, which is sticky, so the current
 * state arrives right after registration.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    public abstract void onNetworkChange(boolean connected);

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        onNetworkChange(info != null && info.isConnected());
    }
}
