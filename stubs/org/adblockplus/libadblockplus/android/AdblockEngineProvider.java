package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for Adblock Plus's engine provider (see {@link AdblockEngine}): it hands out the one
 * engine.
 */
public interface AdblockEngineProvider {

    AdblockEngine getEngine();
}
