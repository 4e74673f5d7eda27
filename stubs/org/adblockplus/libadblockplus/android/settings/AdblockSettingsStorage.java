package org.adblockplus.libadblockplus.android.settings;

import org.adblockplus.libadblockplus.android.AdblockEngine;

/**
 * Stand-in for Adblock Plus's settings storage (see {@link AdblockHelper}). It keeps the settings
 * last saved, in memory; nothing is loaded until something has been saved.
 */
public class AdblockSettingsStorage {

    private AdblockSettings saved;

    public static AdblockSettings getDefaultSettings(AdblockEngine engine) {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(engine.isEnabled());
        return settings;
    }

    public synchronized AdblockSettings load() {
        return saved;
    }

    public synchronized void save(AdblockSettings settings) {
        saved = settings;
    }
}
