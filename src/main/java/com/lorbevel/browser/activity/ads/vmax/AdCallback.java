package com.lorbevel.browser.activity.ads.vmax;

/**
 * Implemented by the lists that hold ad views made by AdManager.
 */
public interface AdCallback {
}
