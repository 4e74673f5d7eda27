package com.lorbevel.browser.utils;

/**
 * Time arithmetic on epoch milliseconds.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Whole hours from the given time until now. */
    public static long hoursSince(long timeMillis) {
        return (System.currentTimeMillis() - timeMillis) / (60 * 60 * 1000L);
    }
}
