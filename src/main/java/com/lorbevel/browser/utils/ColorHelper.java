package com.lorbevel.browser.utils;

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
}
