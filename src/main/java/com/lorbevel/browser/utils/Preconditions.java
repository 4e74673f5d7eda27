package com.lorbevel.browser.utils;

/**
 * Argument checks for the beans and views.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
