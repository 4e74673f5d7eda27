package com.lorbevel.browser.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.venus.browser.R;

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
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.micromax_orange));
        }
    }

    /** The host part of a URL, such as "example.com"; null when it has none. */
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }
}
