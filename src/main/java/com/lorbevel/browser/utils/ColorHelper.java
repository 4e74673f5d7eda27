package com.lorbevel.browser.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.venus.browser.R;

/**
 * Colours that follow the light or dark look.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** Grey hint text, lighter on a dark background. */
    public static int getHintColor(boolean darkMode) {
        return darkMode ? 0xFFBDBDBD : 0xFF757575;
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
