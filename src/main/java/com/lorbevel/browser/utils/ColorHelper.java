package com.lorbevel.browser.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.venus.browser.R;

/**
 * The colours of the light and dark themes.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    public static int getDarkBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.black);
    }

    public static int getLightBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    /** Icons on a dark background. */
    public static int getDarkIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    /** Icons on a light background. */
    public static int getLightIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.black);
    }
}
