package com.lorbevel.browser.callback;

/**
 * The kinds of screen a web view's clients can be hosted by.
 */
public final class ActivityType {
    public static final int NONE = 0;
    public static final int FULL_SCREEN = 1;
    public static final int BROWSER = 2;
    public static final int WEB_VIEW = 3;

    private ActivityType() {
    }
}
