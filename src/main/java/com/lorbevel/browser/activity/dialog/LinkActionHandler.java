package com.lorbevel.browser.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.venus.browser.R;

/**
 * The progress dialog shown while the app is set up or a list loads, and the check of this build's
 * version against the lowest and highest versions the server names; rating and sharing the app.
 */
public class LinkActionHandler {

    private ProgressDialog dialog;

    public void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Below the lowest version the app can't go on: a dialog that can't be closed leads to the
     * store page. Below the highest version, on the first check of this run (but not while the app
     * is first being set up), an update is offered.
     */
    public void checkAppVersion(final Context context, String minVersion, String maxVersion, boolean isFirstTime, boolean firstLoading) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean forced = compare(version, minVersion) < 0;
        if (!forced && !(isFirstTime && !firstLoading && compare(version, maxVersion) < 0)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage(forced ? "This version is no longer supported. Please update the app." : "A new version of the app is available.")
                .setCancelable(!forced)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String id = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                        if (forced && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
        if (!forced) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    /** Rate us: the app's page in the store app, or on the store's web site without one. */
    public void rateApp(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Tell friends: sends the app's store link through the app the user picks. */
    public void share(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                        + activity.getPackageName() + "\n\n");
        activity.startActivity(Intent.createChooser(shareIntent, "choose one"));
    }

    /** Compares dotted version numbers part by part; a missing bound counts as met. */
    private static int compare(String version, String bound) {
        if (version == null || bound == null || bound.isEmpty()) {
            return 0;
        }
        String[] a = version.split("\\.");
        String[] b = bound.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
