package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for Adblock Plus's filter engine (libadblockplus-android), a native library that is not
 * on Maven Central. It keeps only whether blocking is on; it filters nothing. Like the library's
 * engine it starts on.
 */
public class AdblockEngine {

    private volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
