/*
 * Keeps one process-wide primary and secondary loader and one primary and secondary local store,
 * each created on the first call to its init method, with the flag false for primary and true for
 * secondary. The plain getters return null until the matching init has run.
 */
package com.lorbevel.browser.controller;

import com.lorbevel.browser.loader.Loader;
import com.lorbevel.browser.request.LoadRequest;
import com.lorbevel.browser.cache.LocalStore;

public final class AppRegistry {

    private Loader primaryLoader;
    private Loader secondaryLoader;
    private LocalStore primaryStore;
    private LocalStore secondaryStore;

    private static final AppRegistry INSTANCE = new AppRegistry();

    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    private AppRegistry() {}

    public final Loader getPrimaryLoader() {
        return primaryLoader;
    }

    public final Loader getSecondaryLoader() {
        return secondaryLoader;
    }

    /**
     * Builds the loader once; any later call keeps the same object and passes it the new request
     * through setRequest.
     */
    public final Loader initPrimaryLoader(LoadRequest request) {
        if (this.primaryLoader == null) {
            this.primaryLoader = new Loader(request, false);
        } else {
            this.primaryLoader.setRequest(request);
        }
        return this.primaryLoader;
    }

    public final Loader initSecondaryLoader(LoadRequest request) {
        if (this.secondaryLoader == null) {
            this.secondaryLoader = new Loader(request, true);
        } else {
            this.secondaryLoader.setRequest(request);
        }
        return this.secondaryLoader;
    }

    public final LocalStore getPrimaryStore() {
        return this.primaryStore;
    }

    public final LocalStore getSecondaryStore() {
        return this.secondaryStore;
    }

    /**
     * Unlike the loader inits, this takes no argument, so calls after the first return the
     * existing store unchanged.
     */
    public final LocalStore initPrimaryStore() {
        if (this.primaryStore == null) {
            this.primaryStore = new LocalStore(false);
        }
        return this.primaryStore;
    }

    public final LocalStore initSecondaryStore() {
        if (this.secondaryStore == null) {
            this.secondaryStore = new LocalStore(true);
        }
        return this.secondaryStore;
    }
}
