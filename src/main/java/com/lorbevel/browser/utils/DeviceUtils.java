package com.lorbevel.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.venus.browser.R;

import java.util.Locale;

/**
 * Device facts that choose branding, servers and push topics.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True on the partner's (Micromax) phones, which get the orange theme and the partner's
     * start page.
     */
    public static boolean isPartnerDevice() {
        return "micromax".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isStandardDevice() {
        return !isPartnerDevice();
    }

    /** YU phones whose firmware takes the "yupush" topic. */
    public static boolean isYuPushDevice() {
        return "yu".equalsIgnoreCase(Build.BRAND) && "yu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isYuMobileDevice() {
        return "yu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isYuMobileVariant() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("YU");
    }

    /** Gives the status bar the partner's colour. */
    public static void applyPartnerTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.micromax_orange));
        }
    }

    /** Whether the phone's location (GPS or network) is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Bytes as "1.2 MB" and the like. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /** Free space in the app's cache folder, in megabytes. */
    public static float getAvailableStorage(Context context) {
        return context.getCacheDir().getUsableSpace() / (1024f * 1024f);
    }

    /** A short toast of the string. */
    public static void showMessage(Activity activity, int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** The host part of a URL, such as "example.com"; null when it has none. */
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }
}
