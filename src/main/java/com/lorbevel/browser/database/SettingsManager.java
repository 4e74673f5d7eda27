/*
 * Keeps the browser's settings in one private SharedPreferences file named "settings", reached
 * through a lazily created singleton that holds the Context from the first getInstance call. Each
 * getter reads one key and returns a hard-coded default when the key is absent, so a fresh install
 * sees those defaults until something writes the key. Instance setters go through four private
 * helpers, one per value type, that queue the write with apply(). Only the boolean helper also
 * calls each registered SettingsListener, so int, long and String changes reach no listener. The
 * static setAdblockEnabled works on the AdblockHelper engine and its own settings storage, not on
 * this preferences file.
 */
package com.lorbevel.browser.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.downloader.DownloadDefaults;
import com.lorbevel.browser.listeners.SettingsListener;

import java.util.ArrayList;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * A class that manages the {@link SharedPreferences} for the browser. This class presents
 * methods for reading and writing settings, and notifies registered listeners when a
 * boolean setting changes.
 */
public final class SettingsManager {

    // Search suggestion API providers
    // USAGE: searchSuggestions
    public enum Suggestion {SUGGESTION_GOOGLE, SUGGESTION_DUCK, SUGGESTION_NONE}

    /**
     * The single shared instance, created on the first getInstance call; nothing in this class
     * resets it, so later calls get the same object whatever Context they pass.
     */
    private static SettingsManager instance;

    /**
     * Backing store for every key in this class. Two methods using the same key string share one
     * value, so a key's spelling must match exactly between its getter and setter, as
     * "newsotionstatus" does for isNewsOptionStatus and setNewsOptionStatus.
     */
    private final SharedPreferences preferences;
    /**
     * Observers of boolean changes only. addListener checks contains() before adding, so one
     * listener object appears at most once and is called once per change.
     */
    private final ArrayList<SettingsListener> listeners;
    /**
     * The Context from the first getInstance call. isAdblockActive passes it back to getInstance
     * to reach the singleton.
     */
    Context context;

    /**
     * Private, so getInstance is the only way to build an instance and the listener list and
     * preferences handle exist exactly once.
     */
    private SettingsManager(Context context) {
        listeners = new ArrayList<>();
        this.context = context;
        // MODE_PRIVATE limits the file to this app. Opening it here lets every getter read
        // synchronously afterwards.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * A straightforward facade for {@link SharedPreferences#edit()} putBoolean().apply. When
     * a boolean preference is set, {@link SettingsListener#onSettingChanged(String, boolean)}
     * is called on all listeners of this {@link SettingsManager} to notify them of the change.
     *
     * @param preferenceName the key of the preference that changed
     * @param newValue       the new value this preference has
     */
    private void setBooleanPref(String preferenceName, boolean newValue) {
        // apply() updates the in-memory map at once and writes to disk in the background. A
        // listener notified below that calls a getter for the same key already reads newValue.
        preferences.edit().putBoolean(preferenceName, newValue).apply();
        // This loop iterates the live list. A listener must not call addListener or removeListener
        // from inside onSettingChanged, or the for-each iterator throws
        // ConcurrentModificationException.
        for (SettingsListener listener : listeners) {
            // Listeners receive the raw key string, such as "vmaxNativeAdViewEnable" or
            // "initialize_ad_block", plus the new value. They run synchronously on the caller's
            // thread in the order they were added.
            listener.onSettingChanged(preferenceName, newValue);
        }
    }

    /**
     * A straightforward facade for {@link SharedPreferences#edit()} putLong().apply.
     *
     * @param newValue       the new value this preference has
     * @param preferenceName the key of the preference that changed
     */
    private void setLongPref(long newValue, String preferenceName) {
        // Takes the value first and the key second, like setIntPref and the reverse of
        // setStringPref and setBooleanPref. Swapping them in a new call fails to compile because
        // the types differ. No listener is told about long changes.
        preferences.edit().putLong(preferenceName, newValue).apply();
    }

    /**
     * A straightforward facade for {@link SharedPreferences#edit()} putString().apply.
     *
     * @param preferenceName the key of the preference that changed
     * @param newValue       the new value this preference has
     */
    private void setStringPref(String preferenceName, String newValue) {
        // A null newValue is passed straight to putString, which SharedPreferences treats as
        // removing the key. For example, setUuid(null) makes the next getUuid return its default
        // null.
        preferences.edit().putString(preferenceName, newValue).apply();
    }

    /**
     * A straightforward facade for {@link SharedPreferences#edit()} putInt().apply.
     *
     * @param newValue       the new value this preference has
     * @param preferenceName the key of the preference that changed
     */
    private void setIntPref(int newValue, String preferenceName) {
        // Like setLongPref, this notifies no listener. Code that must react to an int setting,
        // such as text size or tab position, has to read it again itself.
        preferences.edit().putInt(preferenceName, newValue).apply();
    }

    /**
     * Gets the instance of {@link SettingsManager}. By first calling this method,
     * the {@link SharedPreferences} on the {@link SettingsManager#instance}
     * variable will be instantiated with the given context.
     */
    public static SettingsManager getInstance(Context context) {
        // Only the first call's Context is used. A later call with a different Context still
        // returns the instance built from the first one.
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public final int getAppId() {
        // 0 is both the default and a storable value, so a stored id of 0 cannot be told apart
        // from a missing key.
        return this.preferences.getInt("APP_ID", 0);
    }

    public final void setAppId(int appId) {
        this.setIntPref(appId, "APP_ID");
    }

    public final void setSaveUrl(String saveUrl) {
        this.setStringPref("saveUrl", saveUrl);
    }

    public final String getSmNumberOfDaysByDate() {
        // Returns an empty string when the key was never written. Setting it to null removes the
        // key and gives the empty string back again.
        return this.preferences.getString("smnumberofdaysbydate", "");
    }

    public final void setSmNumberOfDaysByDate(String smNumberOfDaysByDate) {
        this.setStringPref("smnumberofdaysbydate", smNumberOfDaysByDate);
    }

    public final int getEstTimeSaved() {
        return this.preferences.getInt("est_time_saved", 0);
    }

    public final void setEstTimeSaved(int estTimeSaved) {
        this.setIntPref(estTimeSaved, "est_time_saved");
    }

    public final void setNormalTabClick(int tabClick) {
        this.setIntPref(tabClick, "normal_tab_click");
    }

    public final int getNormalTabClick() {
        return this.preferences.getInt("normal_tab_click", 0);
    }

    public final int getSecretTabClick() {
        return this.preferences.getInt("secret_tab_click", 0);
    }

    public final void setSecretTabClick(int secretTabClick) {
        this.setIntPref(secretTabClick, "secret_tab_click");
    }

    public final void setThreatsAverted(int threatsAverted) {
        this.setIntPref(threatsAverted, "threats_averted");
    }

    public final int getThreatsAverted() {
        return this.preferences.getInt("threats_averted", 0);
    }

    public final int getDataSaved() {
        return this.preferences.getInt("data_saved", 0);
    }

    public final void setDataSaved(int dataSaved) {
        this.setIntPref(dataSaved, "data_saved");
    }

    public final String getDataServerCountUpdateUrl() {
        // Returns the stored URL, or a built-in default when none is saved. Passing null to
        // setDataServerCountUpdateUrl removes the key and brings the default back.
        return this.preferences.getString("dataservercountupdateurl", "https://data-server-count.example");
    }

    public final void setDataServerCountUpdateUrl(String dataServerCountUpdateUrl) {
        this.setStringPref("dataservercountupdateurl", dataServerCountUpdateUrl);
    }

    public final void setDataServerCountStatus(boolean dataServerCountStatus) {
        // A boolean, so unlike the neighbouring data-server setters this one also notifies
        // listeners, with the key "dataservercountstatus".
        this.setBooleanPref("dataservercountstatus", dataServerCountStatus);
    }

    public final void setDataServerCount(int dataServerCount) {
        this.setIntPref(dataServerCount, "data_server_count");
    }

    public final void setDataServerCountUpdateTime(String dataServerCountUpdateTime) {
        this.setStringPref("dataservercountupdatetime", dataServerCountUpdateTime);
    }

    public final int getDataServerUserIndex() {
        return this.preferences.getInt("data_server_user_index", 0);
    }

    public final void setDataServerUserIndex(int dataServerUserIndex) {
        this.setIntPref(dataServerUserIndex, "data_server_user_index");
    }

    public final int getTotalWithAds() {
        return this.preferences.getInt("total_with_ads", 0);
    }

    public final void setTotalWithAds(int totalWithAds) {
        this.setIntPref(totalWithAds, "total_with_ads");
    }

    public final int getTotalWithoutAds() {
        return this.preferences.getInt("total_without_ads", 0);
    }

    public final void setTotalWithoutAds(int totalWithoutAds) {
        this.setIntPref(totalWithoutAds, "total_without_ads");
    }

    //Language changes
    public final String getMyStateLanguage() {
        // Empty string when unset. No setter for "my_state_language" is in this class.
        return this.preferences.getString("my_state_language", "");
    }

    //Notification changes
    public final boolean isDuplicateNotificationFlag() {
        // Defaults to true, so the flag reads as set until something stores false.
        return this.preferences.getBoolean("duplicate_notification_flag", true);
    }

    public final void setDuplicateNotificationFlag(boolean duplicateNotificationFlag) {
        this.setBooleanPref("duplicate_notification_flag", duplicateNotificationFlag);
    }

    public final long getDeviceGcmidTime() {
        // 0 means no time has been stored. The value is returned as given to setDeviceGcmidTime,
        // with no unit conversion.
        return this.preferences.getLong("DEVICE_GCMID_TIME", 0);
    }

    public final void setDeviceGcmidTime(long time) {
        this.setLongPref(time, "DEVICE_GCMID_TIME");
    }

    public final String getDeviceGcmid() {
        return this.preferences.getString("DEVICE_GCMID", "");
    }

    public final void setDeviceGcmid(String id) {
        this.setStringPref("DEVICE_GCMID", id);
    }

    public final String getTodayTrendingTag() {
        return this.preferences.getString("TODAY_TRENDING_TAG", "");
    }

    public final void setTodayTrendingTag(String todayTrendingTag) {
        this.setStringPref("TODAY_TRENDING_TAG", todayTrendingTag);
    }

    public final long getNotificationReceivedTime() {
        return this.preferences.getLong("NOTIFICATION_RECEIVED_TIME", 0);
    }

    public final void setNotificationReceivedTime(long time) {
        this.setLongPref(time, "NOTIFICATION_RECEIVED_TIME");
    }

    public final String getDeviceImei() {
        // No method in this class writes "DEVICE_IMEI". Here it reads an empty string unless the
        // key exists in the file.
        return this.preferences.getString("DEVICE_IMEI", "");
    }

    public final String getActionBarColor() {
        // Returns the stored string as is, with no parsing or check of the colour format. The
        // default is "#FFFFFF".
        return this.preferences.getString("ACTION_BAR_COLOR", "#FFFFFF");
    }

    public final void setActionBarColor(String actionBarColor) {
        this.setStringPref("ACTION_BAR_COLOR", actionBarColor);
    }

    public final void markInstallReferrerChecked() {
        // One-way: this class only ever writes true to "checkedInstallReferrer". Once marked,
        // isCheckedInstallReferrer returns true from then on.
        this.setBooleanPref("checkedInstallReferrer", true);
    }

    public final boolean isCheckedInstallReferrer() {
        return this.preferences.getBoolean("checkedInstallReferrer", false);
    }

    public final String getInstallUtmMedium() {
        return this.preferences.getString("install_utm_medium", "");
    }

    public final boolean isNewTabAdStatus() {
        return this.preferences.getBoolean("newtabadstatus", true);
    }

    public final void setNewTabAdStatus(boolean isNewTabAdStatus) {
        this.setBooleanPref("newtabadstatus", isNewTabAdStatus);
    }

    public final boolean isStatusSaverAdStatus() {
        return this.preferences.getBoolean("statussaveradstatus", true);
    }

    public final void setStatusSaverAdStatus(boolean isStatusSaverAdStatus) {
        this.setBooleanPref("statussaveradstatus", isStatusSaverAdStatus);
    }

    public final boolean isRestoreClosed() {
        return this.preferences.getBoolean("restoreclosed", true);
    }

    public final void setRestoreClosed(boolean isRestoreClosed) {
        this.setBooleanPref("restoreclosed", isRestoreClosed);
    }

    public final boolean isRatingStatus() {
        return this.preferences.getBoolean("ratingStatus", false);
    }

    public final void setRatingStatus(boolean isRatingStatus) {
        this.setBooleanPref("ratingStatus", isRatingStatus);
    }

    public final void setRatingDate(String ratingDate) {
        this.setStringPref("ratingdate", ratingDate);
    }

    public final int getSmNumberOfDays() {
        // Defaults to 0, like getSmTimesPerDay. The remote counterparts below default to 5 and 2
        // instead.
        return this.preferences.getInt("smnumberofdays", 0);
    }

    public final void setSmNumberOfDays(int smNumberOfDays) {
        this.setIntPref(smNumberOfDays, "smnumberofdays");
    }

    public final int getSmTimesPerDay() {
        return this.preferences.getInt("smtimesperday", 0);
    }

    public final void setSmTimesPerDay(int smTimesPerDay) {
        this.setIntPref(smTimesPerDay, "smtimesperday");
    }

    public final boolean isSmNoDdateStatus() {
        return this.preferences.getBoolean("smnoddatestatus", false);
    }

    public final void enableSmNoDdateStatus() {
        // One-way, like markInstallReferrerChecked. No method here writes false to
        // "smnoddatestatus".
        this.setBooleanPref("smnoddatestatus", true);
    }

    public final String getWaFolderPath() {
        return this.preferences.getString("wafolderpath", "");
    }

    public final void setWaFolderPath(String waFolderPath) {
        this.setStringPref("wafolderpath", waFolderPath);
    }

    public final String getStatusSaverLocation() {
        // The default StatusSaverMain.statusSaverDirectory is evaluated on each call while the key
        // is unset. No setter for "statussaverlocation" is in this class.
        return this.preferences.getString("statussaverlocation", StatusSaverMain.statusSaverDirectory);
    }

    public final String getFeedbackFloatButtonStatus() {
        return this.preferences.getString("feedbackfloatbuttonstatus", "IN");
    }

    public final void setFeedbackFloatButtonStatus(String feedbackFloatButtonStatus) {
        this.setStringPref("feedbackfloatbuttonstatus", feedbackFloatButtonStatus);
    }

    public final int getEnableFlash() {
        // Read as an int rather than a boolean. No method in this class writes "enableflash".
        return this.preferences.getInt("enableflash", 0);
    }

    public final boolean isHighlighterStatus() {
        return this.preferences.getBoolean("highlighterstatus", true);
    }

    public final boolean isOntabclickFeedbackStatus() {
        return this.preferences.getBoolean("ontabclickfeedbackstatus", false);
    }

    public final void setOntabclickFeedbackStatus(boolean isOntabclickFeedbackStatus) {
        this.setBooleanPref("ontabclickfeedbackstatus", isOntabclickFeedbackStatus);
    }

    public final boolean isNewsTooltips() {
        return this.preferences.getBoolean("newstooltips", false);
    }

    public final boolean isSsTooltips() {
        return this.preferences.getBoolean("sstooltips", false);
    }

    public final boolean isNewsOptionStatus() {
        // The key is spelled "newsotionstatus" here and in setNewsOptionStatus. Correcting the
        // spelling in only one place would split the value into two keys, and this getter would
        // then always return its default true.
        return this.preferences.getBoolean("newsotionstatus", true);
    }

    public final String getCountryName() {
        return this.preferences.getString("countryname", "");
    }

    public final void setCountryName(String countryName) {
        this.setStringPref("countryname", countryName);
    }

    public final String getNewsLanguage() {
        return this.preferences.getString("news_language", "");
    }

    public final String getIpConfigCountry() {
        return this.preferences.getString("ipconfigcountry", "");
    }

    public final void setIpConfigCountry(String ipConfigCountry) {
        this.setStringPref("ipconfigcountry", ipConfigCountry);
    }

    public final String getMccCode() {
        // Defaults to "IN" when no code is stored. The setter stores its countryCode argument
        // under this same "mcc_code" key.
        return this.preferences.getString("mcc_code", "IN");
    }

    public final void setMccCode(String countryCode) {
        this.setStringPref("mcc_code", countryCode);
    }

    public final void setInitializeAdBlock(boolean initializeAdBlock) {
        // Shares the key "initialize_ad_block" with isAdblockInitialized, which defaults to false.
        // isAdblockActive returns false until this has been called with true.
        this.setBooleanPref("initialize_ad_block", initializeAdBlock);
    }

    public final void setHomeAppsAdStatus(boolean isHomeAppsAd) {
        this.setBooleanPref("homeappsadstatus", isHomeAppsAd);
    }

    public final boolean isHomeAppsAdStatus() {
        return this.preferences.getBoolean("homeappsadstatus", true);
    }

    public final int getNewTabAdPosition() {
        // Defaults to 2 when no position is stored.
        return this.preferences.getInt("newtabadposition", 2);
    }

    public final void setNewTabAdPosition(int newTabAdPosition) {
        this.setIntPref(newTabAdPosition, "newtabadposition");
    }

    public final boolean isInterstitialAdEnable() {
        return this.preferences.getBoolean("interstitial_ad_enable", true);
    }

    public final void setInterstitialAdEnable(boolean isInterstitialAdEnable) {
        this.setBooleanPref("interstitial_ad_enable", isInterstitialAdEnable);
    }

    public final boolean isRemoteSmStatus() {
        return this.preferences.getBoolean("remotesmstatus", true);
    }

    public final void setRemoteSmStatus(boolean isRemoteSmStatus) {
        this.setBooleanPref("remotesmstatus", isRemoteSmStatus);
    }

    public final int getRemoteSmNumberOfDays() {
        // Defaults to 5 days, against 0 for the local getSmNumberOfDays.
        return this.preferences.getInt("remotesmnumberofdays", 5);
    }

    public final void setRemoteSmNumberOfDays(int remoteSmNumberOfDays) {
        this.setIntPref(remoteSmNumberOfDays, "remotesmnumberofdays");
    }

    public final int getRemoteSmTimesPerDay() {
        // Defaults to 2, against 0 for the local getSmTimesPerDay.
        return this.preferences.getInt("remotesmtimesperday", 2);
    }

    public final void setRemoteSmTimesPerDay(int remoteSmTimesPerDay) {
        this.setIntPref(remoteSmTimesPerDay, "remotesmtimesperday");
    }

    public final boolean isAdblockInitialized() {
        return this.preferences.getBoolean("initialize_ad_block", false);
    }

    //Ad block changes
    public final boolean isAdblockActive() {
        // Starts false, so each path that fails a check below reports ad-block as inactive.
        boolean result = false;
        // Both gates must pass: the stored "initialize_ad_block" flag and AdblockHelper's
        // isInit(). The stored flag is checked first, and && skips isInit() when it is false.
        if (SettingsManager.getInstance(this.context).isAdblockInitialized() && AdblockHelper.get().isInit()) {
            AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
            // A null engine leaves result false. For example, flag true, helper initialised and
            // engine null gives false, while a non-null engine gives whatever isEnabled() reports.
            if (engine != null)
                result = engine.isEnabled();
        }
        return result;
    }

    /**
     * Static, so it neither touches this class's preferences nor calls its listeners. It changes
     * the live engine, saves the choice through AdblockSettingsStorage, and then logs an analytics
     * event.
     */
    public static void setAdblockEnabled(boolean enabled) {
        // Enable adblock
        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        // With no engine, nothing is changed or saved, but the analytics event below is still
        // logged.
        if (engine != null) {
            engine.setEnabled(enabled);
            // Save enabled state
            AdblockSettingsStorage storage = AdblockHelper.get().getStorage();

            // A null result from load() is replaced by defaults built from the engine, so save()
            // below always receives a settings object.
            AdblockSettings settings = storage.load();
            if (settings == null)
                settings = AdblockSettingsStorage.getDefaultSettings(engine);

            // Only the enabled flag is changed. Every other field loaded from storage is saved
            // back as it was.
            settings.setAdblockEnabled(enabled);
            storage.save(settings);
        }
        // The event name is "ad_blocks" in both branches. Only the label, "Enabled" or "Disabled",
        // tells them apart.
        if (enabled) {
            Analytics.logEvent("ad_blocks", "Enabled");
        } else {
            Analytics.logEvent("ad_blocks", "Disabled");
        }
    }

    public final void setAdBlockSite(String adBlocksSites) {
        this.setStringPref("ad_block_site", adBlocksSites);
    }

    public final int getAllTimeAdBlockCount() {
        return this.preferences.getInt("all_time_ad_block_count", 0);
    }

    public final void setAllTimeAdBlockCount(int allTimeAdBlockCount) {
        this.setIntPref(allTimeAdBlockCount, "all_time_ad_block_count");
    }

    public final String getUuid() {
        // The default is null rather than an empty string, so callers can detect a missing id with
        // a null check.
        return this.preferences.getString("uuid", null);
    }

    public final void setUuid(String uuid) {
        this.setStringPref("uuid", uuid);
    }

    public final boolean isNewsActivityAd() {
        return this.preferences.getBoolean("newsactivityad", true);
    }

    public final void setNewsActivityAd(boolean isNewsActivityAd) {
        this.setBooleanPref("newsactivityad", isNewsActivityAd);
    }

    public final boolean isAppOpenAdStatus() {
        return this.preferences.getBoolean("appopenadstatus", true);
    }

    public final void setAppOpenAdStatus(boolean isAppOpenAdStatus) {
        this.setBooleanPref("appopenadstatus", isAppOpenAdStatus);
    }

    public final int getAppOpenAdTime() {
        // Defaults to 30 when unset.
        return this.preferences.getInt("appopenadtime", 30);
    }

    public final void setAppOpenAdTime(int appOpenAdTime) {
        this.setIntPref(appOpenAdTime, "appopenadtime");
    }

    public final int getIadCount() {
        // Defaults to 5 when unset. Its companion getIadDelaySecs defaults to 30.
        return this.preferences.getInt("iad_count", 5);
    }

    public final void setIadCount(int iadCount) {
        this.setIntPref(iadCount, "iad_count");
    }

    public final int getIadDelaySecs() {
        return this.preferences.getInt("iad_delay_secs", 30);
    }

    public final void setIadDelaySecs(int iadDelaySecs) {
        this.setIntPref(iadDelaySecs, "iad_delay_secs");
    }

    public final int getAdsPercent() {
        return this.preferences.getInt("ads_percent", 0);
    }

    public final void setAdsPercent(int adsPercent) {
        this.setIntPref(adsPercent, "ads_percent");
    }

    public final int getAdBlockInCurrentPage() {
        return this.preferences.getInt("ad_block_in_current_page", 0);
    }

    public final void setAdBlockInCurrentPage(int blockedAtCurrentPage) {
        this.setIntPref(blockedAtCurrentPage, "ad_block_in_current_page");
    }

    public final String getHome() {
        // Defaults to "about:home". No setter for "home" is in this class.
        return this.preferences.getString("home", "about:home");
    }

    public final String getDefaultCountry() {
        return this.preferences.getString("defaultcountry", "India");
    }

    public final String getChangeCountry() {
        return this.preferences.getString("changeCountry", "India");
    }
    public final void resetChangeCountry(){
       // Writes the same string getChangeCountry returns by default. After a reset the getter
       // gives the same result as for a never-set key, but the key now exists in the file.
       this.setStringPref("changeCountry", "India");
    }

    public final void resetCountrySelectedPosition() {
        // Stores 0 explicitly. No getter for "country_selected_position" is in this class.
        this.setIntPref(0, "country_selected_position");
    }

    public final String getNewStateName() {
        return this.preferences.getString("NewStateName", "All India");
    }

    public final String getNewLanguageName() {
        return this.preferences.getString("NewLanguageName", "");
    }

    public final void setDeviceId(String id) {
        this.setStringPref("device_id", id);
    }

    public final String getAppVersion() {
        return this.preferences.getString("app_version", "3.0.0");
    }

    public final void setAppVersion(String version) {
        this.setStringPref("app_version", version);
    }

    public final int getServerVersion() {
        // Returns 0 until setServerVersion stores a value.
        return this.preferences.getInt("SERVER_VERSION", 0);
    }

    public final void setServerVersion(int version) {
        this.setIntPref(version, "SERVER_VERSION");
    }

    public final void enableSsTooltips() {
        this.setBooleanPref("sstooltips", true);
    }

    public final void enableNewsTooltips() {
        this.setBooleanPref("newstooltips", true);
    }

    public final void disableSpeedMode() {
        // Only ever writes false. isSpeedModeEnabled also defaults to false, and no method here
        // writes true.
        this.setBooleanPref("speed_mode_enabled", false);
    }

    public final boolean isSpeedModeEnabled() {
        return this.preferences.getBoolean("speed_mode_enabled", false);
    }

    public final void enableCustomerRessmStatus() {
        this.setBooleanPref("customerressmstatus", true);
    }

    public final boolean isCustomerRessmStatus() {
        return this.preferences.getBoolean("customerressmstatus", false);
    }

    public final void setCustomerStatus(boolean isCustomerStatus) {
        this.setBooleanPref("customerstatus", isCustomerStatus);
    }

    public final boolean isCustomerStatus() {
        return this.preferences.getBoolean("customerstatus", false);
    }

    public final void setDebugStatus(boolean isDebugs) {
        this.setBooleanPref("debugstatus", isDebugs);
    }

    public final boolean isDebugStatus() {
        return this.preferences.getBoolean("debugstatus", false);
    }

    public final void setLastVisitedNewsPage(String lastVisitedNewsPage) {
        this.setStringPref("lastvisitednewspage", lastVisitedNewsPage);
    }

    public final String getLastVisitedNewsPage() {
        return this.preferences.getString("lastvisitednewspage", "");
    }

    public final void setNewsOption(String newsOption) {
        this.setStringPref("newsoption", newsOption);
    }

    public final void setNewsOptionStatus(boolean isNewsOptionStatus) {
        this.setBooleanPref("newsotionstatus", isNewsOptionStatus);
    }

    public final void markFirstTimeUsersDone() {
        // Writes false, the opposite of the default. isFirstTimeUsers returns true until this runs
        // and false afterwards, since nothing here writes true again.
        this.setBooleanPref("firstTimeUsers", false);
    }

    public final boolean isFirstTimeUsers() {
        return this.preferences.getBoolean("firstTimeUsers", true);
    }

    public final boolean isNotificationStatus() {
        return this.preferences.getBoolean("notificationstatus", true);
    }

    public final void setNotificationStatus(boolean isNotificationStatus) {
        this.setBooleanPref("notificationstatus", isNotificationStatus);
    }

    public final boolean isShowTabsInDrawer(boolean defaultValue) {
        // The caller supplies the default. Two call sites passing different defaults can get
        // different results while the key is unset.
        return this.preferences.getBoolean("showTabsInDrawer", defaultValue);
    }

    /**
     * Determines if the application should use a dark theme instead of the regular theme.
     *
     * @return true if the dark theme should be used, false for the normal theme.
     */
    public final boolean isNightMode() {
        return this.preferences.getBoolean("nightMode", false);
    }

    public final boolean isShowMostVisitedStatus() {
        return this.preferences.getBoolean("show_most_visited_status", true);
    }

    public final void setShowMostVisitedStatus(boolean isShowMostVisitedStatus) {
        this.setBooleanPref("show_most_visited_status", isShowMostVisitedStatus);
    }

    /**
     * Returns the {@link Suggestion} provider that will be used for search suggestions.
     * The default value is {@link Suggestion#SUGGESTION_GOOGLE}; an unknown stored
     * name yields {@link Suggestion#SUGGESTION_NONE}.
     *
     * @return the search suggestion provider.
     */
    public final Suggestion getSearchSuggestion() {
        // The stored value is an enum constant's name. The name of SUGGESTION_GOOGLE is used when
        // nothing is stored.
        String name = this.preferences.getString("searchSuggestions", Suggestion.SUGGESTION_GOOGLE.name());
        try {
            // valueOf needs the exact, case-sensitive constant name. A stored "SUGGESTION_DUCK"
            // maps to SUGGESTION_DUCK, while "suggestion_duck" throws and is caught below.
            return Suggestion.valueOf(name);
        } catch (IllegalArgumentException ex) {
            // Renaming or removing an enum constant turns a value saved under the old name into
            // SUGGESTION_NONE rather than an error.
            return Suggestion.SUGGESTION_NONE;
        }
    }

    public final boolean isWebViewAnim() {
        return this.preferences.getBoolean("web_view_anim", true);
    }

    /**
     * One-way: writes false to "web_view_anim", whose getter defaults to true. No method here
     * writes true.
     */
    public final void disableWebViewAnim() {
        this.setBooleanPref("web_view_anim", false);
    }

    public final boolean isVoiceSearchEnabled() {
        return this.preferences.getBoolean("voice_search_enabled", false);
    }

    public final void setVoiceSearchEnabled(boolean value) {
        this.setBooleanPref("voice_search_enabled", value);
    }

    public final boolean isVmaxNativeAdViewEnable() {
        return this.preferences.getBoolean("vmaxNativeAdViewEnable", true);
    }

    /**
     * Notifies listeners with the camel-case key "vmaxNativeAdViewEnable". A listener must match
     * that exact string.
     */
    public final void setVmaxNativeAdViewEnable(boolean value) {
        this.setBooleanPref("vmaxNativeAdViewEnable", value);
    }

    public final boolean isVmaxIntAdViewEnable() {
        return this.preferences.getBoolean("vmaxIntAdViewEnable", true);
    }

    public final void setVmaxIntAdViewEnable(boolean value) {
        this.setBooleanPref("vmaxIntAdViewEnable", value);
    }

    /**
     * Determines if the user asks websites not to track them.
     *
     * @return true if Do Not Track is enabled, false otherwise.
     */
    public final boolean isDoNotTrack() {
        return this.preferences.getBoolean("doNotTrack", false);
    }

    public final boolean isDoNotShowAgain() {
        return this.preferences.getBoolean("do_not_show_again", false);
    }

    public final void setDoNotShowAgain(boolean doNotShowAgain) {
        this.setBooleanPref("do_not_show_again", doNotShowAgain);
    }

    public final boolean isPowerSaveMode() {
        return this.preferences.getBoolean("powerSaveMode", false);
    }

    public final void disablePowerSaveMode() {
        // One-way, and false is also the default. Through this class, "powerSaveMode" can only
        // read false unless another writer sets it.
        this.setBooleanPref("powerSaveMode", false);
    }

    public final boolean isClearCookiesExit() {
        return this.preferences.getBoolean("clearCookiesExit", false);
    }

    public final boolean isClearHistoryExit() {
        return this.preferences.getBoolean("clearHistoryExit", false);
    }

    public final boolean isClearWebStorageExit() {
        return this.preferences.getBoolean("clearWebStorageExit", false);
    }

    public final boolean isCookies() {
        return this.preferences.getBoolean("cookies", true);
    }

    public final boolean isPasswords() {
        return this.preferences.getBoolean("passwords", true);
    }

    public final boolean isCache() {
        return this.preferences.getBoolean("cache", false);
    }

    public final boolean isBlockImages() {
        return this.preferences.getBoolean("blockimages", false);
    }

    public final void setBlockImages(boolean blockImages) {
        this.setBooleanPref("blockimages", blockImages);
    }

    public final boolean isColorMode() {
        return this.preferences.getBoolean("colorMode", true);
    }

    public final boolean isOverviewMode() {
        return this.preferences.getBoolean("overviewmode", true);
    }

    public final boolean isNewWindows() {
        return this.preferences.getBoolean("newwindows", true);
    }

    public final void setFullscreen(boolean fullscreen) {
        // Notifies listeners with key "fullscreen". No getter for that key is in this class.
        this.setBooleanPref("fullscreen", fullscreen);
    }

    public final boolean isHideStatus() {
        return this.preferences.getBoolean("hidestatus", false);
    }

    public final boolean isHideUrlWithReLayout() {
        return this.preferences.getBoolean("hideUrlWithReLayout", true);
    }

    public final boolean isRemoveIdentifyingHeaders() {
        return this.preferences.getBoolean("removeIdentifyingHeaders", false);
    }

    public final int getRenderMode() {
        return this.preferences.getInt("renderMode", 0);
    }

    public final boolean isSwapBookmarksAndTabs() {
        return this.preferences.getBoolean("swapBookmarksAndTabs", false);
    }

    public final boolean isTextReflow() {
        return this.preferences.getBoolean("textreflow", false);
    }

    public final int getReadingTextSize() {
        // Defaults to 2 when unset. setReadingTextSize stores any int without a range check.
        return this.preferences.getInt("readingTextSize", 2);
    }

    public final void setReadingTextSize(int readingTextSize) {
        this.setIntPref(readingTextSize, "readingTextSize");
    }

    public final String getVideoLanguage() {
        return this.preferences.getString("video_language", "Hindi");
    }

    public final boolean isJava() {
        return this.preferences.getBoolean("java", true);
    }

    public final void setJava(boolean isJava) {
        this.setBooleanPref("java", isJava);
    }

    public final boolean isSuperuser() {
        return this.preferences.getBoolean("superuser", false);
    }

    public final void markSuperuser() {
        this.setBooleanPref("superuser", true);
    }

    public final boolean isDefaultBrowserSet() {
        return this.preferences.getBoolean("is_default_browser_set", false);
    }

    public final void setDefaultBrowserSet(boolean isDefaultBrowserSet) {
        this.setBooleanPref("is_default_browser_set", isDefaultBrowserSet);
    }

    public final String getUserAgentDebugString() {
        // Defaults to null, like getUuid. setUserAgentDebugString(null) removes the key and
        // returns it to null.
        return this.preferences.getString("userAgentDebugString", null);
    }

    public final void setUserAgentDebugString(String userAgentDebugString) {
        this.setStringPref("userAgentDebugString", userAgentDebugString);
    }

    public final boolean isLocation() {
        return this.preferences.getBoolean("location", true);
    }

    public final boolean isPfDownloadManager() {
        return this.preferences.getBoolean("pf_download_manager", false);
    }

    public final boolean isProDownloadManager() {
        // Defaults to true, while isPfDownloadManager defaults to false. A fresh install reads the
        // two flags as opposite.
        return this.preferences.getBoolean("pro_download_manager", true);
    }

    public final boolean isThirdParty() {
        return this.preferences.getBoolean("thirdParty", false);
    }

    public final boolean isVideoDownloadAsStatus() {
        return this.preferences.getBoolean("videodownloadasstatus", true);
    }

    public final void setVideoDownloadAsStatus(boolean isVideoDownloadAsStatus) {
        this.setBooleanPref("videodownloadasstatus", isVideoDownloadAsStatus);
    }

    public final boolean isLeakCanary() {
        return this.preferences.getBoolean("leakCanary", false);
    }

    public final void setLeakCanary(boolean isLeakCanary) {
        this.setBooleanPref("leakCanary", isLeakCanary);
    }

    public final void setServerChoose(int serverChoose) {
        this.setIntPref(serverChoose, "serverchoose");
    }

    public final int getServerChoose() {
        return this.preferences.getInt("serverchoose", 0);
    }

    public final void setAgentChoose(int agentChoose) {
        this.setIntPref(agentChoose, "agentchoose");
    }

    public final int getAgentChoose() {
        // Defaults to 1, unlike getServerChoose, which defaults to 0.
        return this.preferences.getInt("agentchoose", 1);
    }

    public final void setBrowserUserAgent(String userAgent) {
        this.setStringPref("browser_user_agent", userAgent);
    }

    public final String getBrowserUserAgent() {
        return this.preferences.getString("browser_user_agent", "");
    }

    public final void setTextSize(int textSize) {
        this.setIntPref(textSize, "textsize");
    }

    public final int getTextSize() {
        // Defaults to 100 when unset. setTextSize stores any int without a range check.
        return this.preferences.getInt("textsize", 100);
    }

    public final int getSystemBrightness() {
        return this.preferences.getInt("systemBrightness", 0);
    }

    public final int getTheme() {
        return this.preferences.getInt("Theme", 0);
    }

    public final void setSkinBackgroundDefault(int skinName) {
        this.setIntPref(skinName, "skin_background_default");
    }

    public final int getSkinBackgroundDefault() {
        return this.preferences.getInt("skin_background_default", 0);
    }

    public final void setSkinBackground(int skinName) {
        // Writes "skin_background", a different key from "skin_background_selected" and
        // "skin_background_default". No getter in this class reads it.
        this.setIntPref(skinName, "skin_background");
    }

    public final void setSkinBackgroundSelected(int skinName) {
        this.setIntPref(skinName, "skin_background_selected");
    }

    public final int getSkinBackgroundSelected(int skinNameDefault) {
        // The caller supplies the default, as in isShowTabsInDrawer. The stored value wins once
        // setSkinBackgroundSelected has run.
        return this.preferences.getInt("skin_background_selected", skinNameDefault);
    }

    public final void readForceZoom() {
        this.preferences.getBoolean("forcezoom", false);
    }

    public final String getTextEncoding() {
        return this.preferences.getString("textEncoding", "UTF-8");
    }

    public final String getDownloadLocation() {
        // Falls back to DownloadDefaults.DEFAULT_LOCATION while no location is stored.
        return this.preferences.getString("downloadLocation", DownloadDefaults.DEFAULT_LOCATION);
    }

    public final int getUrlContent() {
        return this.preferences.getInt("urlContent", 0);
    }

    public final int getSearchBarStatus() {
        return this.preferences.getInt("searchbarstatus", 0);
    }

    public final boolean isMenuNotification() {
        return this.preferences.getBoolean("menunotification", false);
    }

    public final void setMenuNotification(boolean isMenuNotification) {
        this.setBooleanPref("menunotification", isMenuNotification);
    }

    public final void setInvertColors(boolean invertColors) {
        this.setBooleanPref("invertColors", invertColors);
    }

    public final boolean isInvertColors() {
        return this.preferences.getBoolean("invertColors", false);
    }

    public final boolean isWideViewport() {
        return this.preferences.getBoolean("wideviewport", true);
    }

    public final boolean isSwipeWatchStatus() {
        return this.preferences.getBoolean("swipewatchstatus", false);
    }

    public final int getSearch() {
        // Defaults to 0. setSearch stores the index as given, and no listener is notified because
        // it is an int.
        return this.preferences.getInt("search", 0);
    }

    public final void setSearch(int search) {
        this.setIntPref(search, "search");
    }

    public final void markSearchEngineChanged() {
        // One-way flag with no getter in this class. Listeners still receive
        // "search_engine_change" with true.
        this.setBooleanPref("search_engine_change", true);
    }

    public final String getSearchEngineImageUrl() {
        return this.preferences.getString("search_engine_image_url", "");
    }

    public final String getSearchUrl() {
        return this.preferences.getString("searchurl", "https://www.google.com/search?q=");
    }

    public final long getCurrentSystemTime() {
        return this.preferences.getLong("currentSystemTime", 0);
    }

    public final void setCurrentSystemTime(long time) {
        this.setLongPref(time, "currentSystemTime");
    }

    public final void setSortSwitchStatus(boolean sortSwitchStatus) {
        this.setBooleanPref("sortSwitchStatus", sortSwitchStatus);
    }

    public final String getTrending() {
        // The default is one string of three comma-separated phrases. Splitting it is left to the
        // caller.
        return this.preferences.getString("trending", "latest ott movies,online offers,fun videos");
    }

    public final void enableSwipeWatch() {
        // Writes the same "swipewatchstatus" key that isSwipeWatchStatus reads. No method here
        // writes it back to false.
        this.setBooleanPref("swipewatchstatus", true);
    }

    public final void enableValidateAppNoti() {
        // One-way. isValidateAppNotiStatus defaults to false and stays true once this runs.
        this.setBooleanPref("validate_app_noti_status", true);
    }

    public final boolean isValidateAppNotiStatus() {
        return this.preferences.getBoolean("validate_app_noti_status", false);
    }

    public final void setInstallUtmSource(String installUtmSource) {
        // Each "install_utm_*" getter defaults to an empty string, so callers cannot tell a
        // missing value from a stored empty one.
        this.setStringPref("install_utm_source", installUtmSource);
    }

    public final String getInstallUtmSource() {
        return this.preferences.getString("install_utm_source", "");
    }

    public final void setInstallUtmMedium(String installUtmMedium) {
        this.setStringPref("install_utm_medium", installUtmMedium);
    }

    public final void setInstallUtmCampaign(String installUtmCampaign) {
        this.setStringPref("install_utm_campaign", installUtmCampaign);
    }

    public final String getInstallUtmCampaign() {
        return this.preferences.getString("install_utm_campaign", "");
    }

    public final void setInstallUtmTerm(String installUtmTerm) {
        this.setStringPref("install_utm_term", installUtmTerm);
    }

    public final String getInstallUtmTerm() {
        return this.preferences.getString("install_utm_term", "");
    }

    public final void setInstallUtmContent(String installUtmContent) {
        this.setStringPref("install_utm_content", installUtmContent);
    }

    public final String getInstallUtmContent() {
        return this.preferences.getString("install_utm_content", "");
    }

    public final int getTabLayoutPosition() {
        // Defaults to 0. setTabLayoutPosition is an int write, so it notifies no listener.
        return preferences.getInt("tabLayout_position", 0);
    }

    public final void setTabLayoutPosition(int position) {
        this.setIntPref(position, "tabLayout_position");
    }

    public final void addListener(SettingsListener listener) {
        // contains() compares with equals(). Adding the same listener twice leaves one entry,
        // which is notified once per boolean change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(SettingsListener listener) {
        // Removing a listener that was never added changes nothing. Its owner has to remove it,
        // because the singleton's list otherwise keeps a reference for as long as the instance
        // lives.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public final String getProfileOne() {
        return this.preferences.getString("profile_one", "");
    }

    public final String getProfileTwo() {
        return this.preferences.getString("profile_two", "");
    }

    public final String getProfileThree() {
        return this.preferences.getString("profile_three", "");
    }

    public final String getProfileFour() {
        return this.preferences.getString("profile_four", "");
    }

    public final String getProfileFive() {
        return this.preferences.getString("profile_five", "");
    }

    public final Integer getProfileOneCount() {
        // The primitive int from getInt is autoboxed, so this and the other profile count getters
        // never return null; the default is 0.
        return this.preferences.getInt("profile_one_count", 0);
    }

    public final Integer getProfileTwoCount() {
        return this.preferences.getInt("profile_two_count", 0);
    }

    public final Integer getProfileThreeCount() {
        return this.preferences.getInt("profile_three_count", 0);
    }

    public final Integer getProfileFourCount() {
        return this.preferences.getInt("profile_four_count", 0);
    }

    public final Integer getProfileFiveCount() {
        return this.preferences.getInt("profile_five_count", 0);
    }

    public final void markScopePermissionGranted() {
        // One-way. No method here writes false to "IsScopePermissionGranted".
        this.setBooleanPref("IsScopePermissionGranted", true);
    }

    public final boolean isScopePermissionGranted() {
        return this.preferences.getBoolean("IsScopePermissionGranted", false);
    }

    public final void setSavedRoute(String route) {
        this.setStringPref("SavedRoute", route);
    }

    public final String getSavedRoute() {
        // Returns an empty string while no route is saved. setSavedRoute(null) removes the key and
        // returns it to empty.
        return this.preferences.getString("SavedRoute", "");
    }

    public final boolean isDebugSettings() {
        return this.preferences.getBoolean("DebugSettings", false);
    }

    public final void enableDebugSettings() {
        // One-way. isDebugSettings defaults to false and reads true from then on.
        this.setBooleanPref("DebugSettings", true);
    }

}
