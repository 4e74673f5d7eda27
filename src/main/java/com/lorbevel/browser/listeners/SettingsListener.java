package com.lorbevel.browser.listeners;

/**
 * Told when a boolean setting is saved.
 */
public interface SettingsListener {

    void onSettingChanged(String key, boolean value);
}
