/*
 * Starts the home screen's network requests and applies their results: table versions go into
 * AppSettings and a version check, content-provider APIs into HomeDataController and AppCache,
 * language and city choices into push topics, and campaigns or carousels into the two callback
 * classes. Each request hands a RequestCallback to a static HomeDataController method, and most
 * callbacks act only when the body's error code is 0. The table-version and content fetches run at
 * most once per instance, guarded by flags that are set before sending. fetchCampaigns branches on
 * the carousel value that fetchTableVersions stores in AppSettings.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;

import com.lorbevel.browser.activity.dialog.LinkActionHandler;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppVersionNotifier;
import com.lorbevel.browser.activity.QuickAccess.listeners.ContentApiStore;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessManager {
    private HomeDataController dataManager;
    private AppSettings preferences;
    /**
     * Set before the first version request is sent and never cleared, so later calls on this
     * instance return at once even if that request failed.
     */
    private boolean tableFetched = false;
    /**
     * Same once-only guard for fetchContentApis, also set before the request and never reset.
     */
    private boolean contentFetched = false;
    private String logTag = QuickAccessManager.class.getName();
    /**
     * Shows the progress dialog and runs the app-version check; every path of the version callback
     * dismisses it.
     */
    LinkActionHandler loader;

    /**
     * Read by CampaignRequestCallback and CarouselCallback to reach the CampaignLoader.
     */
    Context context;

    public QuickAccessManager(Context context) {
        this.context = context;
        loader = new LinkActionHandler();
        dataManager = HomeDataController.getInstance(context);
        preferences = AppSettings.getInstance(context);
    }

    // Get table Version
    public final void fetchTableVersions(boolean showProgress, boolean isFirstTime, boolean firstLoading, boolean fetchVersion) {

        if (tableFetched) return;

        tableFetched = true;

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResponse(ServiceResponse response) {
                try {
                    // A failed cast or null body jumps to the outer catch, which still dismisses
                    // the dialog.
                    VersionBean versionBean = (VersionBean) response.body();
                    VersionBean.TableVersion tableVersion = versionBean.getTableVersion();
                    if (versionBean.getError() == 0) {
                        // The preference writes have their own catch, so one bad field stops the
                        // remaining writes but not the notification and version check that follow.
                        try {
                            preferences.setAppLaunchPage(tableVersion.getApp_launch_page());
                            preferences.setPublicVibeLayout(tableVersion.getPv_layout());
                            preferences.setPublicVibeUrl(tableVersion.getPv_urls());
                            preferences.setFastDownload(tableVersion.getFast_download());
                            preferences.setValidateAppTimer(tableVersion.getDau2_timer());
                            preferences.setScanDidValue(tableVersion.getScandid_carousel2());
                            preferences.setSearchBarStatus(tableVersion.getSearch_bar());
                            preferences.setVMaxNewsAdCount(tableVersion.getNoOfAds());
                            preferences.setVMaxNewsAdPositions(tableVersion.getAdPosition());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With no stored versions, listeners get a freshly constructed
                        // TableVersion as the old value; otherwise they get the first stored
                        // entry.
                        VersionBean.TableVersion oldVersion = new VersionBean.TableVersion();
                        List<VersionBean.TableVersion> versionList = HomeDataController.getVersions();
                        if (versionList.size() > 0) {
                            oldVersion = versionList.get(0);
                        }
                        // Listeners are notified before the dialog closes and before
                        // checkAppVersion receives the min and max versions and the two
                        // first-launch flags.
                        AppVersionNotifier.getInstance(context).notifyListeners(oldVersion, tableVersion);
                        loader.dismiss();
                        loader.checkAppVersion(context, tableVersion.getMinAppVersion(), tableVersion.getMaxAppVersion(), isFirstTime, firstLoading);

                    } else {
                        loader.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.dismiss();
                }
            }

            @Override
            public void onError(Throwable error) {
                loader.dismiss();
            }
        };
        // A dialog shows only when showProgress is set; fetchVersion only picks its
        // text. Any response or onError dismisses it.
        if (showProgress) {
            if (fetchVersion) {
                loader.show(context, "Setting up the App..");
            } else {
                loader.show(context, "Please Wait...");
            }
        }
        // The dialog is shown before the request goes out, so whichever callback runs can dismiss
        // it.
        HomeDataController.fetchAppVersion(callback);
    }

    public final void fetchContentApis() {

        if (contentFetched) return;
        contentFetched = true;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResponse(ServiceResponse response) {
                try {
                    ContentProviderBean contentApiResponse = (ContentProviderBean) response.body();
                    if (contentApiResponse.getErrorCode() == 0) {
                        ArrayList<ContentProviderBean.CPAPIs> data = contentApiResponse.getData();

                        if (data != null && data.size() > 0) {

                            // The in-memory list and the AppCache content data are cleared only
                            // when the response has a non-empty list, so a null or empty list
                            // keeps the previous APIs.
                            if (dataManager.getCpApis() != null && dataManager.getCpApis().size() > 0) {
                                dataManager.getCpApis().clear();
                            }

                            AppCache appCache = AppCache.getInstance(context);
                            appCache.clearContentData();

                            dataManager.saveCpApis(context, data);
                        }
                        // These steps run on every zero-error response, even one without data, so
                        // the news option is set to "pv" and listeners are notified either way.
                        dataManager.findLaunchUrl(context, "news_option");
                        preferences.setLatestNewsOption("pv");
                        ContentApiStore.getInstance(context).notifyListeners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        };

        // The request is scoped by the customer name saved in preferences.
        HomeDataController.fetchCpApis(callback, preferences.getCustomerName());
    }

    public final void saveLanguageSettings(final String oldLanguage, final String newLanguage) {

        RequestCallback callback = new RequestCallback() {

            @Override
            public void onResponse(ServiceResponse response) {
                try {
                    StateBean.Response stateResponse = (StateBean.Response) response.body();
                    if (stateResponse.getError() == 0) {

                        // Push topics move from the old language to the new one only when the
                        // country setting is "India". The language is saved for any country.
                        if (preferences.getChangeCountry().equals("India")) {

                            // A PushTopicManager is constructed before the static topic calls; the
                            // instance itself is not kept.
                            new PushTopicManager(context);
                            PushTopicManager.unsubscribeFromTopic(oldLanguage);
                            PushTopicManager.subscribeToTopic(newLanguage);
                        }

                        // Stored only after a zero-error response. If a topic call throws, the
                        // catch skips this write and the previous name stays.
                        preferences.setOldLanguageName(newLanguage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        };

        StateBean stateBean = new StateBean();
        AppSettings appSettings = AppSettings.getInstance(context);
        // The city slot is null here, so this request carries only the app id and language.
        StateBean.Request request = stateBean.new Request(appSettings.getAppId(), null, newLanguage);
        HomeDataController.fetchState(callback, request);
    }


    public final void saveStateSettings(final String oldCity, final String oldLanguage, final String newCity, final String newLanguage) {

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResponse(ServiceResponse response) {

                try {
                    StateBean.Response stateResponse = (StateBean.Response) response.body();
                    if (stateResponse.getError() == 0) {

                        // The old language and city (oldLanguage, oldCity) are left; the new
                        // language and city code are subscribed.
                        if (preferences.getChangeCountry().equals("India")) {

                            new PushTopicManager(context);
                            PushTopicManager.unsubscribeFromTopic(oldLanguage);
                            PushTopicManager.unsubscribeFromTopic(oldCity);
                            PushTopicManager.subscribeToTopic(newLanguage);
                            PushTopicManager.subscribeToTopic(newCity);
                        }

                        // Both names are saved together after the topic changes; an exception in
                        // any topic call skips both writes.
                        preferences.setOldLanguageName(newLanguage);
                        preferences.setOldCityName(newCity);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        };

        StateBean stateBean = new StateBean();
        AppSettings appSettings = AppSettings.getInstance(context);
        // Unlike saveLanguageSettings, this request includes the city code, which is saved as the old
        // city on success.
        StateBean.Request request = stateBean.new Request(appSettings.getAppId(), newCity, newLanguage);

        HomeDataController.submitState(callback, request);
    }

    public final void fetchLaunchIntent(){

        LaunchBean launchBean = new LaunchBean();
        int appId=preferences.getAppId();
        dataManager = HomeDataController.getInstance(context);
        LaunchBean.Request request = launchBean.new Request(appId);
        RequestCallback callback=new RequestCallback() {
            @Override
            public void onResponse(ServiceResponse response) {
                try {
                    LaunchBean.Response launchResponse = (LaunchBean.Response) response.body();
                    if (launchResponse.getError() == 0) {
                        new StringBuilder("LaunchIntent Success ")
                                .append(Integer.toString(launchResponse.getError()));
                    } else {

                        new StringBuilder("LaunchIntent Error ")
                                .append(Integer.toString(launchResponse.getError()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        };
        // Sends the launch request built from the app id saved in preferences.
        HomeDataController.fetchLaunch(callback,request);
    }

    public final void fetchCampaigns() {

        // A saved value of 0 selects the campaign request. Any other value, such as 1 or -1,
        // selects the carousel request handled by CarouselCallback.
        if (preferences.getScanDidValue()==0) {
            RequestCallback campaignFetch = new CampaignRequestCallback(this);
            HomeDataController.fetchCampaigns(campaignFetch);
        } else {
            RequestCallback campaignFetch = new CarouselCallback(this);
            HomeDataController.fetchCarousels(campaignFetch);
        }
    }
}
