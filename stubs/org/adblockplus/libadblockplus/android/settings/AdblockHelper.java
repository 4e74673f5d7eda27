package org.adblockplus.libadblockplus.android.settings;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

/**
 * Stand-in for Adblock Plus's AdblockHelper (libadblockplus-android, not on Maven Central): the
 * process-wide access to the engine and to the library's own settings storage. The stand-in's
 * engine and storage exist from the start, so it counts as initialised.
 */
public class AdblockHelper {

    private static final AdblockHelper instance = new AdblockHelper();

    private final AdblockEngine engine = new AdblockEngine();
    private final AdblockSettingsStorage storage = new AdblockSettingsStorage();

    public static AdblockHelper get() {
        return instance;
    }

    public boolean isInit() {
        return true;
    }

    public AdblockEngineProvider getProvider() {
        return new AdblockEngineProvider() {
            @Override
            public AdblockEngine getEngine() {
                return engine;
            }
        };
    }

    public AdblockSettingsStorage getStorage() {
        return storage;
    }
}
