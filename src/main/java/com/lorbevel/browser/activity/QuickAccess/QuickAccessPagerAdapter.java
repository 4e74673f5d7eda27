/*
 * Builds the four fragments of the quick-access pager and, when it is constructed, also registers
 * for version and push-sync callbacks and may show a setup dialog. Start and resume notifications
 * both raise one counter, and the call that brings it to exactly 2 runs validateApplication. That
 * method collects device and install details from AppSettings and the platform, posts them to the
 * server, and stores the app id and server version that come back. A successful validation with a
 * nonzero id starts a RemainingTimer, which reads the public countdown fields on every tick.
 * updateGcmToken resends the push token, but only once an app id exists.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorbevel.browser.activity.QuickAccess.listeners.VersionListener;
import com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore;
import com.lorbevel.browser.activity.QuickAccess.service.ServiceFragment;
import com.lorbevel.browser.activity.dialog.LinkActionHandler;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.lorbevel.browser.sync.PushSyncManager;
import com.lorbevel.browser.sync.SyncCallback;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;
import com.lorbevel.browser.utils.AdvertisingIdUtils;

public class QuickAccessPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements VersionListener, SyncCallback {
    /**
     * RemainingTimer reads both flags on every tick, and either one being true makes it cancel
     * itself. validateApplication clears both just before it starts a new timer.
     */
    public boolean countdownCancelled = false;
    public boolean countdownPaused = false;
    /**
     * Milliseconds left on the running RemainingTimer. It is written on each tick while neither
     * flag is set.
     */
    public long remainingTime = 0;
    // Items for ValidateApp
    int appId, serverVersion;
    int tabCount;
    Fragment currentFragment;
    String imei = "";
    String osVersion = "";
    String brand = "";
    String model = "";
    String screenSize = "";
    String gcmId = "";
    String downloadType = "";
    String referralCode = "";
    String customerName = "";
    String appVersion = "";
    String referralName = "";
    String deviceId = "";
    String stateName = "";
    String utmMedium = "";
    String utmTerm = "";
    String languageName = "";
    Activity activity;
    StringBuffer ramSize;
    VersionStore versionStore = null;
    AppSettings preferences;
    private String tag = QuickAccessPagerAdapter.class.getName();
    private Context context;
    private HomeDataController controller;
    /**
     * Start and resume calls share this counter. Validation runs only on the call that makes it
     * exactly 2, and every later call does nothing.
     */
    private int startCount = 0;
    PushSyncManager busManager;
    LinkActionHandler progressDialog;
    /**
     * This field is static, so each new adapter replaces the manager set by the one before it.
     */
    private static QuickAccessManager quickAccessManager;

    public QuickAccessPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, int tabCount, Context context) {
        super(fragmentManager);
        this.tabCount = tabCount;
        this.context = context;
        activity = (Activity) this.context;
        controller = HomeDataController.getInstance(this.context);
        preferences = AppSettings.getInstance(this.context);
        busManager = PushSyncManager.getInstance();
        // The adapter registers with the sync bus here and with the version store below, which is
        // how it receives updateGcmToken and onNotified.
        busManager.register(this);
        progressDialog = new LinkActionHandler();
        //Show progress dialog for "Setting up the App"
        if (preferences.isShowDialog()) {
            progressDialog.show(this.context, "Setting up the App..");
        }
        versionStore = VersionStore.getInstance();
        versionStore.addListener(this);
        quickAccessManager = new QuickAccessManager(this.context);
        String gmsAdId = preferences.getFacebookAdId();
        // saveAdvertisingId runs only when no ad id is stored, whether it is null or empty.
        if (gmsAdId == null || gmsAdId.length() == 0) {
            AdvertisingIdUtils.saveAdvertisingId(this.context);
        }
    }

    @Override
    public void updateGcmToken() {
        //Update the gcm token
        gcmId = preferences.getDeviceGcmId();
        appId = preferences.getAppId();
        // An app id of 0 means validateApplication has not yet registered the device, so the token
        // update is skipped.
        if (appId > 0) {
            ValidateAppBean appBean = new ValidateAppBean();
            ValidateAppBean.Request appBeanRequest = appBean.new Request(appId, gcmId);
            // The token time is recorded when the request is sent, not when it succeeds.
            preferences.setDeviceGcmIdTime(System.currentTimeMillis());
            HomeDataController.fetchValidateApp(new RequestCallback() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onResponse(ServiceResponse serviceResponse) {
                    try {
                        ValidateAppBean.Response device_response = (ValidateAppBean.Response) serviceResponse.body();
                        if (device_response.getError() == 0) {
                            new StringBuilder("updateGCMToken Success ").append(Integer.toString(device_response.getError()));
                        } else {
                            new StringBuilder("updateGCMToken Error ").append(Integer.toString(device_response.getError()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, appBeanRequest);
        }
    }

    @Override
    public void onPageStart() {
        startCount++;
        if (startCount == 2) {
            validateApplication();
        }
    }

    @Override
    public void onPageResume() {
        startCount++;
        if (startCount == 2) {
            validateApplication();
        }
    }

    @Override
    public void onNotified(VersionBean.TableVersion version) {
        // Stored versions are cleared first, so only the notified version remains saved.
        controller.clearVersions(context);
        controller.saveVersion(version);
        // The dismiss waits one second. It is skipped if the activity is finishing, but the dialog
        // preference is cleared either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                preferences.disableShowDialog();
            }
        }, 1000); //wait for a second
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to top apps, home, service and quick services. Any other position
        // returns null, so getCount must not report more than 4 tabs.
        switch (position) {
            case 0:
                return new TopAppsFragment();
            case 1:
                return new HomeFragment();
            case 2:
                return new ServiceFragment();
            case 3:
                return new QuickServicesFragment();

        }
        return null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The shown fragment is kept so getCurrentFragment can return it. The field changes only
        // when the pager switches its primary item.
        if (currentFragment != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    private void validateApplication() {
        appId = preferences.getAppId();
        serverVersion = preferences.getServerVersion();
        // Device ID
        deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // GCMID
        gcmId = preferences.getDeviceGcmId();
        // IMEI
        imei = preferences.getDeviceImei();
        // App Version
        appVersion = "2.8.9";
        //Osversion
        osVersion = Build.VERSION.RELEASE;
        // Brand
        brand = Build.BRAND;
        //Model Number
        model = Build.MODEL;
        // RAM Size
        ramSize = new StringBuffer();
        // If ActivityManager is unavailable, memInfo keeps its default totalMem of 0, and the RAM
        // figure sent is "0".
        ActivityManager actManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (actManager != null) {
            actManager.getMemoryInfo(memInfo);
        }
        long totalMemory = memInfo.totalMem;
        // 1048576 is 1024 × 1024 bytes per megabyte. For example, 3221225472 bytes gives 3072.
        long ramInMb = totalMemory / 1048576L;
        ramSize.append(ramInMb);
        // Screen Size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (display != null) {
            display.getMetrics(metrics);
        }
        // Without a display the metrics stay at zero and the value is "0X0". A 1080 by 1920 screen
        // gives "1080X1920".
        screenSize = Integer.toString(metrics.widthPixels) + "X" + Integer.toString(metrics.heightPixels);
        // Download Type
        downloadType = "download";
        // The customer name defaults to "open". It becomes the referral code only when a code
        // exists and the download medium is exactly "storeurl". For example, source "abc" with
        // medium "storeurl" gives "abc". Medium "cpc" keeps "open", though referralName is still
        // "abc".
        customerName = "open";
        referralCode = preferences.getDownloadSource();
        if (referralCode != null && referralCode.length() > 0) { //Referred Download
            referralName = referralCode;
            String installSource = preferences.getDownloadMedium();
            if (installSource != null && !installSource.isEmpty()) {
                if (installSource.equals("storeurl")) {
                    customerName = referralCode;
                }
            }
        }
        // The name is saved locally before the request is sent. A successful response overwrites
        // it below.
        preferences.setCustomerName(customerName);
        // State Name
        stateName = preferences.getNewCityName();
        // Language Name
        languageName = preferences.getNewLanguageName();
        // utm medium
        utmMedium = preferences.getDownloadMedium();
        // utm term
        utmTerm = preferences.getDownloadTerm();
        ValidateAppBean appBean = new ValidateAppBean();
        ValidateAppBean.Request appBeanRequest;
        //First time install
        if (appId == 0) {
            preferences.setDeviceGcmIdTime(System.currentTimeMillis());
            appBeanRequest = appBean.new Request(appId, deviceId, gcmId, imei,
                    "", appVersion, model, brand,
                    ramSize, screenSize, osVersion,
                    downloadType, referralName,
                    "", "", customerName,
                    "", "", stateName, languageName, serverVersion, utmMedium, utmTerm);
        } else {
            appBeanRequest = appBean.new Request(appId, appVersion,
                    serverVersion,
                    brand,
                    customerName,
                    gcmId,
                    imei,
                    stateName,
                    languageName);
        }
        HomeDataController.submitValidateApp(new RequestCallback() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                try {
                    ValidateAppBean.Response device_response = (ValidateAppBean.Response) serviceResponse.body();
                    if (device_response.getError() == 0) {
                        // When the error code is 0, the stored app id and server version are
                        // replaced by the server's values.
                        preferences.setAppId(device_response.getData().getId());
                        preferences.setServerVersion(device_response.getData().getServerVersion());
                        // The count topic is subscribed only while the segment-topic value is 0
                        // and the server returned a real id. resetSegmentTopic is then called.
                        if (preferences.getSegmentTopic() == 0 && device_response.getData().getId() > 0) {
                            final PushTopicManager pushTopicManager = new PushTopicManager(context);
                            pushTopicManager.subscribeCountTopic();
                            preferences.resetSegmentTopic();
                        }
                        // When the customer-status flag is set, the name is forced to "testing"
                        // and the server's name is ignored.
                        if (preferences.isCustomerStatus()) {
                            preferences.setCustomerName("testing");
                        } else {
                            preferences.setCustomerName(device_response.getData().getCustomerName());
                        }
                        //start Count
                        if (device_response.getData().getId() == 0) {
                            // An id of 0 from the server makes validation run again at once, with
                            // a freshly built request.
                            validateApplication();
                        } else {
                            countdownCancelled = false;
                            countdownPaused = false;
                            long validateTime = preferences.getValidateAppTimer();
                            // The stored timer value is in seconds, with a floor of 30. A stored
                            // 10 becomes 30000 ms and a stored 45 becomes 45000 ms.
                            if (validateTime < 30) {
                                validateTime = 30;
                            }
                            validateTime = validateTime * 1000;
                            new RemainingTimer(QuickAccessPagerAdapter.this, validateTime)
                                    .start();
                        }
                        //Change City Name
                        if (preferences.getChangeCountry().equals("India")) {
                            // When the change-country preference equals "India", the old city and
                            // language topics are dropped and the new ones subscribed.
                            final PushTopicManager pushTopicManager = new PushTopicManager(context);
                            pushTopicManager.unsubscribeFromTopic(preferences.getOldCityName());
                            pushTopicManager.unsubscribeFromTopic(preferences.getOldLanguageName());
                            pushTopicManager.subscribeToTopic(preferences.getNewCityName());
                            pushTopicManager.subscribeToTopic(preferences.getNewLanguageName());
                        }
                        //Update Firebase Topics
                        PushTopicManager topicSubscriber = new PushTopicManager(context);
                        // Country and region topics are subscribed again on every successful
                        // validation.
                        topicSubscriber.subscribeTopicsByCountry();
                        topicSubscriber.subscribeRegionTopics();
                    }
                } catch (Exception e) {
                    // Any exception in the handler, including a failed cast of the body, is
                    // printed and swallowed. No retry or timer follows.
                    e.printStackTrace();
                }
            }
        }, appBeanRequest);
    }
}
