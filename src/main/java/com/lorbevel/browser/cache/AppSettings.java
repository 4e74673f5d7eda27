/*
 * Wraps one SharedPreferences file named "settings" in a process-wide singleton so that callers
 * read and write app options through typed getters and setters. Most of these are tied to one
 * fixed key and one default, which is returned whenever the key has never been written. All
 * setters funnel into four private save helpers that write with apply(), so a later read in the
 * same process sees the new value at once while the disk write finishes in the background. Only
 * boolean writes are broadcast: saveBoolean calls each registered SettingsListener with the key
 * and value, while int, string and long writes change the stored value without notice.
 */
package com.lorbevel.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.lorbevel.browser.downloader.DownloadDefaults;
import com.lorbevel.browser.listeners.SettingsListener;
import com.lorbevel.browser.utils.DeviceUtils;

import java.util.ArrayList;

public final class AppSettings {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process, so every
     * caller shares one set of listeners and one preferences handle.
     */
    private static AppSettings instance;
    /**
     * The context handed to the first getInstance call; the constructor uses it to open the
     * preferences file and it is kept afterwards.
     */
    Context context;
    /**
     * Callbacks for boolean changes, called in registration order; addListener keeps each listener
     * at most once, so a listener registered twice is still called once per change.
     */
    private ArrayList<SettingsListener> listeners = new ArrayList<>();

    /**
     * Handle to the private "settings" file that every getter and save helper goes through, so a
     * key string is the only link between a getter and its setter and must match exactly in both,
     * including spelling and case.
     */
    private final SharedPreferences preferences;
    private AppSettings(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app; the file name must stay fixed, because a
        // different name would open an empty file and every getter would then return its default.
        preferences = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @NonNull
    public static AppSettings getInstance(@NonNull final Context context) {
        // Only the first call builds the instance; the context passed to any later call is
        // ignored.
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public void addListener(@NonNull SettingsListener listener) {
        // contains compares with equals, so registering an equal listener again is dropped rather
        // than producing duplicate callbacks.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(@NonNull SettingsListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    @NonNull
    public SearchSuggestion getSearchSuggestions() {
        SearchSuggestion choice;
        try {
            // The choice is stored as an enum constant's name; when the key is absent, the name of
            // the first constant is parsed instead, so a fresh install gets that constant.
            choice = SearchSuggestion.valueOf(preferences.getString("searchSuggestions", SearchSuggestion.SUGGESTION_GOOGLE.name()));
        } catch (IllegalArgumentException ignored) {
            // valueOf throws for a stored name that matches no constant, for example after a
            // constant is renamed, and such a value is read as SUGGESTION_NONE instead of failing.
            choice = SearchSuggestion.SUGGESTION_NONE;
        }
        return choice;
    }

    public boolean isSwapBookmarksAndTabs() {
        return preferences.getBoolean("swapBookmarksAndTabs", false);
    }

    public boolean isFirstTimeUser() {
        // Defaults to false, and markFirstTimeUser is its only writer, storing true; no method
        // here stores false again, so once marked it stays true for every later read.
        return preferences.getBoolean("firstTimeUsers", false);
    }

    public void markFirstTimeUser() {
        saveBoolean("firstTimeUsers", true);
    }

    public boolean isAdBlockEnabled() {
        return preferences.getBoolean("AdBlock", false);
    }

    public boolean isBlockImages() {
        return preferences.getBoolean("blockimages", false);
    }

    public void setBlockImages(boolean block) {
        saveBoolean("blockimages", block);
    }

    public boolean isThirdParty() {
        return preferences.getBoolean("thirdParty", false);
    }

    public boolean isCacheEnabled() {
        return preferences.getBoolean("cache", false);
    }

    public boolean isClearCookiesOnExit() {
        return preferences.getBoolean("clearCookiesExit", false);
    }

    public boolean isClearWebStorageOnExit() {
        return preferences.getBoolean("clearWebStorageExit", false);
    }

    public boolean isClearHistoryOnExit() {
        return preferences.getBoolean("clearHistoryExit", false);
    }

    public boolean isShowDialog() {
        // Defaults to true, and disableShowDialog is the only writer, storing false, so once
        // disabled this class offers no way to turn it back on.
        return preferences.getBoolean("showdialog", true);
    }

    public void disableShowDialog() {
        saveBoolean("showdialog", false);
    }

    public boolean isColorMode() {
        return preferences.getBoolean("colorMode", true);
    }

    public boolean isCookiesEnabled() {
        return preferences.getBoolean("cookies", true);
    }

    @NonNull
    public String getDownloadLocation() {
        // The fallback comes from DownloadDefaults and is returned while the key has never been
        // written; this class has no setter for this key.
        return preferences.getString("downloadLocation", DownloadDefaults.DEFAULT_LOCATION);
    }

    @NonNull
    public String getQuickAccessUrl() {
        // Partner devices get their own default, while standard and all other devices share a
        // second default; because all three branches read the same key, a saved value overrides
        // the default on every device type.
        return DeviceUtils.isPartnerDevice() ? preferences.getString("quickAccessUrl","https://start.partner.example/")
                : (DeviceUtils.isStandardDevice()) ? preferences.getString("quickAccessUrl","https://api.vendor.example/")
                : preferences.getString("quickAccessUrl","https://api.vendor.example/");
    }

    public void setQuickAccessUrl(@NonNull String url) {
        // Writes the key that every branch of getQuickAccessUrl reads, so the saved URL wins
        // whatever the device type; as a string write it is not broadcast to listeners.
        saveString("quickAccessUrl", url);
    }

    public boolean isVmaxNativeAdViewEnabled() {
        // Both ad-view flags in this group default to true, so they stay on until a setter stores
        // false; their setters notify listeners because they are boolean writes.
        return preferences.getBoolean("vmaxNativeAdViewEnable",true);
    }

    public void setVmaxNativeAdViewEnabled(boolean status) {
        saveBoolean("vmaxNativeAdViewEnable", status);
    }

    public boolean isVmaxIntAdViewEnabled() {
        return preferences.getBoolean("vmaxIntAdViewEnable",true);
    }

    public void setVmaxIntAdViewEnabled(boolean status) {
        saveBoolean("vmaxIntAdViewEnable", status);
    }

    @NonNull
    public String getPublicVibeUrl() {
        return preferences.getString("publicVibeUrl","http://bs.publicvibe.com/redirect.php?postId=");
    }

    public void setPublicVibeUrl(@NonNull String url) {
        saveString("publicVibeUrl", url);
    }

    /** Base URL of the "pv" news provider's API: its access token and its feed. */
    @NonNull
    public String getPvApiUrl() {
        return preferences.getString("pvApiUrl", "https://pv-api.example/");
    }

    public void setPvApiUrl(@NonNull String url) {
        saveString("pvApiUrl", url);
    }

    /** Base URL of the other news provider's feed. */
    @NonNull
    public String getNpApiUrl() {
        return preferences.getString("npApiUrl", "https://np-api.example/");
    }

    public void setNpApiUrl(@NonNull String url) {
        saveString("npApiUrl", url);
    }

    @NonNull
    public String getNewsOption() {
        // Defaults to "np", while getLatestNewsOption defaults to "pv"; both are free strings with
        // no check on what is stored, so callers must cope with values they do not expect.
        return preferences.getString("newsoption", "np");
    }

    public void setNewsOption(@NonNull String option) {
        saveString("newsoption", option);
    }

    @NonNull
    public String getLatestNewsOption() {
        return preferences.getString("latestnewsoption", "pv");
    }

    public void setLatestNewsOption(@NonNull String option) {
        saveString("latestnewsoption", option);
    }

    public int getEnableFlash() {
        return preferences.getInt("enableflash", 0);
    }

    public int getPublicVibeLayout() {
        return preferences.getInt("publicVibeLayout", 1);
    }

    public void setPublicVibeLayout(int option) {
        saveInt("publicVibeLayout", option);
    }

    public int getValidateAppTimer() {
        // Defaults to 30 when unset; the setter stores whatever int it is given, with no range
        // check.
        return preferences.getInt("validateapptimer", 30);
    }

    public void setValidateAppTimer(int option) {
        saveInt("validateapptimer", option);
    }

    public int getAppLaunchPage() {
        return preferences.getInt("applaunchpage", 0);
    }

    public void setAppLaunchPage(int option) {
        saveInt("applaunchpage", option);
    }

    public int getScanDidValue() {
        return preferences.getInt("scandidvalue", 1);
    }

    public void setScanDidValue(int option) {
        saveInt("scandidvalue", option);
    }

    public int getSearchBarStatus() {
        return preferences.getInt("searchbarstatus", 1);
    }

    public void setSearchBarStatus(int option) {
        saveInt("searchbarstatus", option);
    }

    public int getSegmentTopic() {
        // Reads with a default of 0, while resetSegmentTopic writes 1, so after a reset this
        // returns 1 rather than the unset default.
        return preferences.getInt("segmenttopic", 0);
    }

    public void resetSegmentTopic() {
        saveInt("segmenttopic", 1);
    }

    public boolean isUrlVisible() {
        // Derived rather than stored: it is the inverse of isHideUrlWithReLayout, whose default is
        // true, so with nothing saved the URL counts as not visible.
        return !isHideUrlWithReLayout();
    }

    public boolean isFullscreen() {
        return preferences.getBoolean("fullscreen", false);
    }

    public void setFullscreen(boolean status) {
        saveBoolean("fullscreen", status);
    }

    public boolean isHideStatus() {
        return preferences.getBoolean("hidestatus", false);
    }

    @NonNull
    public String getHome() {
        // Returns "about:home" until something else is stored under "home"; this class has no
        // setter for that key.
        return preferences.getString("home", "about:home");
    }

    public boolean isInvertColors() {
        return preferences.getBoolean("invertColors", false);
    }

    public void setInvertColors(boolean enabled) {
        saveBoolean("invertColors", enabled);
    }

    public boolean isJavaEnabled() {
        return preferences.getBoolean("java", true);
    }

    public void setJavaEnabled(boolean enabled) {
        saveBoolean("java", enabled);
    }

    public boolean isLocation() {
        return preferences.getBoolean("location", true);
    }

    public boolean isOverviewMode() {
        return preferences.getBoolean("overviewmode", true);
    }

    public boolean isNewWindows() {
        return preferences.getBoolean("newwindows", true);
    }

    @SuppressWarnings("SameReturnValue")
    public int getReadingTextSize() {
        return preferences.getInt("readingTextSize", 2);
    }

    public void setReadingTextSize(int readingTextSize) {
        saveInt("readingTextSize", readingTextSize);
    }

    public int getRenderMode() {
        return preferences.getInt("renderMode", 0);
    }

    public int getAppId() {
        return preferences.getInt("APP_ID", 0);
    }

    public void setAppId(int appId) {
        saveInt("APP_ID", appId);
    }

    public int getSystemBrightness() {
        return preferences.getInt("systemBrightness", 0);
    }

    public void setSystemBrightness(int systemBrightness) {
        saveInt("systemBrightness", systemBrightness);
    }

    public void setPowerSaveMode(boolean status) {
        saveBoolean("powerSaveMode", status);
    }

    public boolean isPowerSaveMode() {
        return preferences.getBoolean("powerSaveMode", false);
    }

    public int getServerVersion() {
        return preferences.getInt("SERVER_VERSION", 0);
    }

    public void setServerVersion(int serverVersion) {
        saveInt("SERVER_VERSION", serverVersion);
    }

    public int getFastDownload() {
        return preferences.getInt("fastdownload", 0);
    }

    public void setFastDownload(int option) {
        saveInt("fastdownload", option);
    }

    public boolean isRestoreClosed() {
        return preferences.getBoolean("restoreclosed", false);
    }

    public void setRestoreClosed(boolean clearClosed) {
        saveBoolean("restoreclosed", clearClosed);
    }

    /** The normal tabs' pages when the browser was last left, separated by spaces. */
    @NonNull
    public String getSaveUrl() {
        return preferences.getString("saveUrl", "");
    }

    public void setSaveUrl(@NonNull String url) {
        saveString("saveUrl", url);
    }

    public boolean isPasswordsEnabled() {
        return preferences.getBoolean("passwords", true);
    }

    public int getSearch() {
        return preferences.getInt("search", 0);
    }

    public void setSearch(int search) {
        saveInt("search", search);
    }

    @NonNull
    public String getSearchUrl() {
        return preferences.getString("searchurl", "http://search.iexplore.io/search?search_term=");
    }

    public boolean isTextReflow() {
        return preferences.getBoolean("textreflow", false);
    }

    public int getTextSize() {
        // Defaults to 100; setTextSize stores the value unchanged with no bounds check, so callers
        // must keep it within the range they expect.
        return preferences.getInt("textsize", 100);
    }

    public void setTextSize(int textSize) {
        saveInt("textsize", textSize);
    }

    public int getUrlContent() {
        return preferences.getInt("urlContent", 0);
    }

    @SuppressWarnings("SameReturnValue")
    public int getTheme() {
        return preferences.getInt("Theme", 0);
    }

    public int getAgentChoose() {
        return preferences.getInt("agentchoose", 1);
    }

    public void setAgentChoose(int option) {
        saveInt("agentchoose", option);
    }

    public int getServerChoose() {
        // All three branches read the same key with the same default of 1, so the result does not
        // depend on the device type; only a value saved by setServerChoose changes it.
        return DeviceUtils.isPartnerDevice() ? preferences.getInt("serverchoose", 1)
                : (DeviceUtils.isStandardDevice()) ? preferences.getInt("serverchoose", 1)
                : preferences.getInt("serverchoose", 1);
    }

    public void setServerChoose(int option) {
        saveInt("serverchoose", option);
    }

    @NonNull
    public String getUserAgentString(String def) {
        // The caller's def is returned as is when nothing has been saved, so callers must pass a
        // non-null def for the result to honour the annotation.
        return preferences.getString("userAgentString", def);
    }

    public boolean isWideViewport() {
        return preferences.getBoolean("wideviewport", true);
    }

    @NonNull
    public String getTextEncoding() {
        return preferences.getString("textEncoding", "UTF-8");
    }

    public boolean isShowTabsInDrawer(boolean def) {
        // As with getUserAgentString, the caller supplies the default, so two callers that pass
        // different defaults can see different answers until the key is written once.
        return preferences.getBoolean("showTabsInDrawer", def);
    }

    public boolean isDoNotTrack() {
        return preferences.getBoolean("doNotTrack", false);
    }

    public boolean isRemoveIdentifyingHeaders() {
        return preferences.getBoolean("removeIdentifyingHeaders", false);
    }

    /**
     * apply() updates the in-memory values at once and persists them in the background; listeners
     * are then called synchronously on the calling thread in registration order. A listener that
     * adds or removes listeners inside onSettingChanged would make this for-each loop throw
     * ConcurrentModificationException.
     */
    private void saveBoolean(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        for (SettingsListener l : listeners) {
            l.onSettingChanged(key, value);
        }
    }

    private void saveInt(String key, int value) {
        // Unlike saveBoolean, the int, string and long helpers notify no listener, so code that
        // must react to these keys has to read them again itself.
        preferences.edit().putInt(key, value).apply();
    }

    private void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Backs the long setters below; their getters return 0 while a key has never been written.
     */
    private void saveLong(String key, long value) {preferences.edit().putLong(key, value).apply();}

    @NonNull
    public String getActionBarColor() {
        // Stored and returned as text with no parsing here, so a malformed colour string reaches
        // whichever caller parses it.
        return preferences.getString("ACTION_BAR_COLOR", "#ffffff");
    }

    public void setActionBarColor(@NonNull String color) {
        saveString("ACTION_BAR_COLOR", color);
    }

    public boolean isLeakCanary() {
        return preferences.getBoolean("leakCanary", false);
    }

    public void setLeakCanary(boolean status) {
        saveBoolean("leakCanary", status);
    }

    public boolean isDebugStatus() {
        return preferences.getBoolean("debugstatus", false);
    }

    public void setDebugStatus(boolean status) {
        saveBoolean("debugstatus", status);
    }

    public boolean isCustomerStatus() {
        return preferences.getBoolean("customerstatus", false);
    }

    public void setCustomerStatus(boolean status) {
        saveBoolean("customerstatus", status);
    }

    public boolean isNewsOptionStatus() {
        // The key literal is spelled "newsotionstatus" in both the getter and the setter; changing
        // it in one place only would make reads fall back to the default of true.
        return preferences.getBoolean("newsotionstatus", true);
    }

    public void setNewsOptionStatus(boolean status) {
        saveBoolean("newsotionstatus", status);
    }

    public boolean isMenuNotification() {
        return preferences.getBoolean("menunotification", false);
    }

    public void setMenuNotification(boolean status) {
        saveBoolean("menunotification", status);
    }

    public boolean isSubscribeOffer() {
        // Defaults to true, and disableSubscribeOffer only ever stores false, so the offer stays
        // off once dismissed.
        return preferences.getBoolean("subscribe_yumobile", true);
    }

    public void disableSubscribeOffer() {
        saveBoolean("subscribe_yumobile", false);
    }

    public void setUserAgentString(@NonNull String agentString) {
        saveString("userAgentString", agentString);
    }

    public boolean isForceZoom() { return preferences.getBoolean("forcezoom", false); }

    public String getNewCityName() { return preferences.getString("NewCityName", ""); }

    public void setNewCityName(@NonNull String value) {
        saveString("NewCityName", value);
    }

    public String getNewLanguageName() { return preferences.getString("NewLanguageName", ""); }

    public void setNewLanguageName(@NonNull String value) {
        saveString("NewLanguageName", value);
    }

    public String getApiKey() {
        return preferences.getString("apikey", "");
    }

    public void setApiKey(@NonNull String value) {
        saveString("apikey", value);
    }

    public String getSecretKey() {
        return preferences.getString("secretkey", "YOUR_SECRET_KEY");
    }

    public String getOldCityName() { return preferences.getString("OldCityName", ""); }

    public void setOldCityName(@NonNull String value) {
        saveString("OldCityName", value);
    }

    public String getOldLanguageName() { return preferences.getString("OldLanguageName", ""); }

    public void setOldLanguageName(@NonNull String value) {
        saveString("OldLanguageName", value);
    }

    public boolean isDebugSettings() {
        return preferences.getBoolean("DebugSettings", false);
    }

    /**
     * One-way switch: nothing in this class stores false for this key.
     */
    public void enableDebugSettings() {
        saveBoolean("DebugSettings", true);
    }

    public String getDeviceImei() { return preferences.getString("DEVICE_IMEI", ""); }

    public void setDeviceImei(@NonNull String value) { saveString("DEVICE_IMEI", value); }

    public String getDeviceGcmId() { return preferences.getString("DEVICE_GCMID", ""); }

    public void setDeviceGcmId(@NonNull String value) { saveString("DEVICE_GCMID", value); }

    /**
     * Returns 0 when no time was ever stored, so callers comparing times must treat 0 as never
     * set.
     */
    public long getDeviceGcmIdTime() { return preferences.getLong("DEVICE_GCMID_TIME", 0); }

    public void setDeviceGcmIdTime(long value) { saveLong("DEVICE_GCMID_TIME", value); }

    public long getNotificationReceivedTime() { return preferences.getLong("NOTIFICATION_RECEIVED_TIME", 0); }

    public void setNotificationReceivedTime(long value) { saveLong("NOTIFICATION_RECEIVED_TIME", value); }

    @NonNull
    public String getDownloadSource() {
        return preferences.getString("downloadsource", "");
    }

    public void setDownloadSource(@NonNull String source) {
        saveString("downloadsource", source);
    }

    @NonNull
    public String getCustomerName() {
        return preferences.getString("customerName", "open");
    }

    public void setCustomerName(@NonNull String customerName) {
        saveString("customerName", customerName);
    }

    @NonNull
    public String getDownloadTerm() {
        return preferences.getString("downloadTerm", "");
    }

    public void setDownloadTerm(@NonNull String term) {
        saveString("downloadTerm", term);
    }

    @NonNull
    public String getDownloadMedium() {
        return preferences.getString("downloadMedium", "");
    }

    public void setDownloadMedium(@NonNull String medium) {
        saveString("downloadMedium", medium);
    }

    public boolean isSortSwitchStatus() {
        return preferences.getBoolean("sortSwitchStatus", true);
    }

    public void setSortSwitchStatus(boolean switchStatus) {
        saveBoolean("sortSwitchStatus", switchStatus);
    }

    @NonNull
    public String getVMaxNewsAdPositions() {
        return preferences.getString("vMaxNewsAdPositions", "");
    }

    public void setVMaxNewsAdPositions(@NonNull String adPositions) {
        saveString("vMaxNewsAdPositions", adPositions);
    }

    public int getVMaxNewsAdCount() {
        return preferences.getInt("vMaxNewsAdCount", 0);
    }

    public void setVMaxNewsAdCount(int adCount) {
        saveInt("vMaxNewsAdCount", adCount);
    }

    public int getMinimumPopupVersion() {
        return preferences.getInt("minimumPopupVersion", 0);
    }

    public void setMinimumPopupVersion(int version) {
        saveInt("minimumPopupVersion", version);
    }

    public int getMaximumPopupVersion() {
        return preferences.getInt("maximumPopupVersion", 0);
    }

    public void setMaximumPopupVersion(int version) {
        saveInt("maximumPopupVersion", version);
    }

    public long getCurrentSystemTime() {
        return preferences.getLong("currentSystemTime", 0);
    }

    public void setCurrentSystemTime(long systemTime) {
        saveLong("currentSystemTime", systemTime);
    }

    public boolean isNotificationStatus() {
        return preferences.getBoolean("notificationstatus", true);
    }

    public void setNotificationStatus(boolean notificationStatus) {
        saveBoolean("notificationstatus", notificationStatus);
    }

    public boolean isRestoreTabsUiOff() {
        return preferences.getBoolean("restoretabsuionoff", false);
    }

    public void setRestoreTabsUiOff(boolean restoreTabsUiOff) {
        saveBoolean("restoretabsuionoff", restoreTabsUiOff);
    }

    @NonNull
    public String getAppClickedUrl() {
        return preferences.getString("appClickedURL", "");
    }

    public void setAppClickedUrl(@NonNull String appClickedURL) {
        saveString("appClickedURL", appClickedURL);
    }

    public boolean isHideUrlWithReLayout() {
        return preferences.getBoolean("hideUrlWithReLayout", true);
    }

    @NonNull
    public String getFacebookAdId() {
        return preferences.getString("facebook_ad_ID", "");
    }

    public void setFacebookAdId(@NonNull String AdId) {
        saveString("facebook_ad_ID", AdId);
    }

    @NonNull
    public String getTodayDate() {
        return preferences.getString("todaydate", "");
    }

    public void setTodayDate(@NonNull String date) {
        saveString("todaydate", date);
    }

    public int getTabLayoutPosition() {
        return preferences.getInt("tabLayout_position", 0);
    }

    public void setTabLayoutPosition(int oldPosition){
        saveInt("tabLayout_position", oldPosition);
    }

    @NonNull
    public String getChangeCountry() {
        // Defaults to "India" and is kept as a free string, separate from the index saved by
        // setCountrySelectedPosition; the two are not checked against each other.
        return preferences.getString("changeCountry", "India");
    }

    public void setChangeCountry(@NonNull String country) {
        saveString("changeCountry", country);
    }

    public int getCountrySelectedPosition() {
        // Position values default to 0 and are not checked against any list, so a stored position
        // can be out of range for a list that has since become shorter.
        return preferences.getInt("country_selected_position", 0);
    }

    public void setCountrySelectedPosition(int country_selected_pos) {
        saveInt("country_selected_position", country_selected_pos);
    }

    public int getStateSelectedPosition() {
        return preferences.getInt("state_selected_position", 0);
    }

    public void setStateSelectedPosition(int state_selected_pos) {
        saveInt("state_selected_position", state_selected_pos);
    }

    public boolean isVoiceSearchEnabled() {
        return preferences.getBoolean("voice_search_enabled", false);
    }

    public void setVoiceSearchEnabled(boolean value) {
        saveBoolean("voice_search_enabled",value);
    }


    /**
     * Saved values are read back by constant name in getSearchSuggestions, so renaming or removing
     * a constant changes how saved choices load, while reordering constants does not.
     */
    public enum SearchSuggestion {
        SUGGESTION_GOOGLE, SUGGESTION_DUCK, SUGGESTION_NONE
    }
}
