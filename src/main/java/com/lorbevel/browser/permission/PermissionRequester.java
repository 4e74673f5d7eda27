/*
 * Checks whether the permissions behind a request code are already held and, if so, answers the
 * callback at once; otherwise it parks the callback and its params under the code, asks the
 * system, and answers once the activity forwards the result. The activity must pass its
 * onRequestPermissionsResult on to this object, or a parked callback is never answered.
 */
package com.lorbevel.browser.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * Asks for the Android permissions behind the app's request codes (997 location, 998 storage for
 * downloads, 1004 and 1005 storage for file inputs) and hands the answer to the callback.
 */
public final class PermissionRequester {

    private final Activity activity;
    /**
     * Keyed by request code; each value holds the callback at index 0 and its params at index 1,
     * until the system's answer arrives.
     */
    private final SparseArray<Object[]> pending = new SparseArray<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void request(int requestCode, RequestResultCallback callback, HashMap<String, Object> params) {
        String[] permissions = permissionsFor(requestCode);
        // Starts true, so an empty list (storage on newer systems) counts as granted and the
        // callback runs at once, with no system dialog.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.handleResult(requestCode, true, params);
        } else {
            pending.put(requestCode, new Object[]{callback, params});
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    @SuppressWarnings("unchecked")
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Object[] request = pending.get(requestCode);
        // Codes this object never parked are ignored.
        if (request == null) return;
        // Removed before the callback runs, so a callback that asks again with the same code parks
        // a fresh entry that is kept.
        pending.remove(requestCode);
        // An empty result array, as when the dialog is dismissed, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        ((RequestResultCallback) request[0]).handleResult(requestCode, granted, (HashMap<String, Object>) request[1]);
    }

    /** Storage needs no permission where the system no longer grants it (downloads from 29, reads from 33). */
    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case 997:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 998:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
            default:
                // Every code other than 997 and 998 falls here, so 1004, 1005 and any unknown code
                // ask for read access.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[0];
        }
    }
}
