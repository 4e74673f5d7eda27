package org.adblockplus.libadblockplus.android.settings;

/**
 * Stand-in for Adblock Plus's saved settings (see {@link AdblockHelper}): only whether blocking is
 * on.
 */
public class AdblockSettings {

    private boolean adblockEnabled;

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }
}
