package com.lorbevel.browser.utils;

/**
 * Argument checks for the beans and views.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Throws a NullPointerException when the argument is null. */
    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }
}
