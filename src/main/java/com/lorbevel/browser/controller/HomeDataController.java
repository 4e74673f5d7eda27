/*
 * Keeps the home screen's lists in memory, forwards every network request to a shared client,
 * mirrors saved lists into AppCache, and builds mixed item lists for the quick-access, service,
 * subcategory, carousel and campaign adapters. The constructor sets the static client and context,
 * so getInstance must have run once before any static fetch method or getVersions. Most save
 * methods refill an in-memory list and queue the cache write on AppCache's executor, some
 * replacing memory at once and others only inside the queued task. The getters for top apps,
 * carousels and campaigns, and findLaunchUrl, fall back to the cache when memory is empty and copy
 * what they find into memory.
 */
package com.lorbevel.browser.controller;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.HomeAdapter;
import com.lorbevel.browser.activity.QuickAccess.QuickAccessAdapter;
import com.lorbevel.browser.activity.QuickAccess.CampaignAdapter;
import com.lorbevel.browser.activity.QuickAccess.QuickServicesSectionAdapter;
import com.lorbevel.browser.activity.QuickAccess.ScandidAdapter;
import com.lorbevel.browser.activity.QuickAccess.SubcategoryAdapter;
import com.lorbevel.browser.activity.QuickAccess.service.BannerPagerAdapter;
import com.lorbevel.browser.activity.QuickAccess.service.ServiceGridAdapter;
import com.lorbevel.browser.activity.QuickAccess.service.ServiceSectionAdapter;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.ValidateAppNewBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.network.NetworkClient;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HomeDataController {

    private static HomeDataController instance = null;
    /**
     * Set only in the constructor, so the context from the first getInstance call is the one
     * getVersions and saveVersion use afterwards.
     */
    private static Context appContext = null;
    /**
     * Static and set only by the constructor; each static fetch method dereferences it, so
     * getInstance must have run once before any of them is called.
     */
    private static NetworkClient networkClient;
    private AppSettings preferences;

    /**
     * In-memory copies of the fetched lists. They are created once and only cleared and refilled,
     * never reassigned, so references handed out by the getters stay tied to these lists. cpApis,
     * quickServices, carousels and campaigns are refilled by their save methods on the cache
     * executor's thread, the others on the caller's thread.
     */
    ArrayList<ContentProviderBean.CPAPIs> cpApis = new ArrayList<>();
    ArrayList<HomeAppsBean.QuickAccess> homeApps = new ArrayList<>();
    ArrayList<QuickServicesBean.QuickAccess> quickServices = new ArrayList<>();
    ArrayList<TopAppsBean.QuickAccess> topApps = new ArrayList<>();
    ArrayList<TopAppsNewBean.QuickAccess> topAppsNew = new ArrayList<>();
    ArrayList<NewsDataBean> newsData = new ArrayList<>();
    ArrayList<ScandidBean.CarouselList> carousels = new ArrayList<>();
    ArrayList<CampaignBean.CampaignData> campaigns = new ArrayList<>();
    private String TAG = HomeDataController.class.getSimpleName();

    private HomeDataController(Context context){
        appContext = context;
        networkClient = NetworkClient.getInstance(context);
        preferences = AppSettings.getInstance(context);
    }

    /**
     * Lazily creates the single instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static HomeDataController getInstance(Context context){
        if (instance == null) {
            instance = new HomeDataController(context);
        }
        return instance;
    }

    /**
     * Like every other static fetch, load and submit method here, this only forwards its arguments
     * to the network client set up by getInstance.
     */
    public static void fetchCpApis(RequestCallback callback, String customerName) {
        networkClient.fetchCpApis(callback, customerName);
    }

    public final ArrayList<ContentProviderBean.CPAPIs> getCpApis() {
        return cpApis;
    }

    /**
     * Fills cpApis from the cache only when it is empty, then scans it in order and returns the
     * launch URL of the first entry whose name equals the given one, or null when nothing matches
     * or neither memory nor cache holds any entry.
     */
    public final String findLaunchUrl(Context context, String name) {
        if (cpApis == null || cpApis.size() == 0) {
            if (cpApis == null || cpApis.size() <= 0) {
                List<ContentProviderBean.CPAPIs> cpApiData = AppCache.getInstance(context).getCpApis();
                if (cpApiData != null && !cpApiData.isEmpty()) {
                    cpApis.addAll(cpApiData);
                }
            }
        }
        if (cpApis != null && cpApis.size() > 0) {
            for (int i = 0; i < cpApis.size(); i++) {
                if (cpApis.get(i).getName().equals(name)) {
                    return cpApis.get(i).getLaunchUrl();
                }
            }
        }
        return null;
    }

    /**
     * Both the memory replacement and the cache write run later on the cache executor, so
     * getCpApis or findLaunchUrl called right after this returns can still see the previous list.
     * An empty list empties memory but leaves the cached copy. It returns true whatever the queued
     * task later does.
     */
    public final boolean saveCpApis(Context context, ArrayList<ContentProviderBean.CPAPIs> cpApis) {
        AppCache cache = AppCache.getInstance(context);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        HomeDataController.this.cpApis.clear();
                        HomeDataController.this.cpApis.addAll(cpApis);
                        if (cpApis != null && cpApis.size() > 0) {
                            cache.saveCpApis(cpApis);
                        }
                    }
                }
        );
        return true;
    }

    public static void fetchValidateApp(RequestCallback callback, ValidateAppBean.Request request) {
        networkClient.fetchValidateApp(callback, request);
    }

    public static void submitValidateApp(RequestCallback callback, ValidateAppBean.Request request) {
        networkClient.submitValidateApp(callback, request);
    }

    public static void fetchValidateAppNew(RequestCallback listener, ValidateAppNewBean.Request request) {
        networkClient.fetchValidateAppNew(listener, request);
    }

    public static void fetchState(RequestCallback callback, StateBean.Request request) {
        networkClient.fetchState(callback, request);
    }

    public static void submitState(RequestCallback callback, StateBean.Request request) {
        networkClient.submitState(callback, request);
    }

    public final ArrayList<HomeAppsBean.QuickAccess> getHomeApps() {
        return homeApps;
    }

    public static void loadHomeApps(RequestCallback requestCallback, String customerName) {
        networkClient.loadHomeApps(requestCallback, customerName);
    }

    /**
     * Memory is replaced at once, as the home list is rebuilt from it when the news comes in; the
     * cache is written on the executor, and an empty list leaves the cached copy untouched.
     */
    public final boolean saveHomeApps(Context context, ArrayList<HomeAppsBean.QuickAccess> homeApps) {
        final AppCache cache = AppCache.getInstance(context);
        this.homeApps.clear();
        this.homeApps.addAll(homeApps);
        AppCache.getExecutor().submit(
                () -> {
                    if (homeApps != null && homeApps.size() > 0) {
                        cache.saveHomeApps(homeApps);
                    }
                }
        );
        return true;
    }

    /**
     * Collects each distinct non-empty state name in first-seen order; for state names "", "A",
     * "B", "A" it returns ["A", "B"]. It returns null rather than an empty list when no home apps
     * are held, but an empty list when every app lacks a state.
     */
    public final List<String> getStateNames() {
        List<String> stateName = new ArrayList<>();
        if (homeApps == null || homeApps.isEmpty()) {
            stateName = null;
        } else {
            for (int i = 0; i < homeApps.size(); i++) {
                if (homeApps.get(i).getStateName().length() != 0) {
                    if (!stateName.contains(homeApps.get(i).getStateName())) {
                        stateName.add(homeApps.get(i).getStateName());
                    }
                }
            }
        }
        return stateName;
    }

    /**
     * Keeps the apps whose state name is non-empty and equal to the argument, in list order. As
     * with getStateNames, no home apps gives null, while no match gives an empty list.
     */
    public final List<HomeAppsBean.QuickAccess> getAppsByState(String stateName) {
        List<HomeAppsBean.QuickAccess> stateApps = new ArrayList<>();
        if (homeApps == null || homeApps.isEmpty()) {
            stateApps = null;
        } else {
            for (int i = 0; i < homeApps.size(); i++) {
                if (homeApps.get(i).getStateName().length() != 0 && homeApps.get(i).getStateName().equals(stateName)) {
                    stateApps.add(homeApps.get(i));
                }
            }
        }
        return stateApps;
    }

    /**
     * Assembles the home feed in a fixed order: apps with an empty state name, a state header, at
     * most one app of the chosen state, the "LATEST NEWS" string, the news items with ad
     * placeholders, and a trailing progress item. The header, news label and progress item are
     * added even when apps or news are null. The ad placeholders are inserted into newsItems
     * itself, so the caller's list is changed.
     */
    public final ArrayList<Object> buildHomeList(String stateName, List<HomeAppsBean.QuickAccess> apps, List<NewsAdItemBean> newsItems) {
        ArrayList<Object> list = new ArrayList<>();

        if (apps != null)
            for (int i = 0; i < apps.size(); i++) {
                if(apps.get(i).getStateName().length() == 0) {
                    list.add(apps.get(i));
                }
            }
        list.add(new HomeAdapter.StateItem(stateName));
        if (apps != null) {
            // count keeps only the first app whose state name equals stateName; later matches fail
            // the count <= 0 test.
            int count = 0;
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).getStateName().equals(stateName) && count <= 0) {
                    list.add(new HomeAdapter.QuickAccessItem(apps.get(i)));
                    count++;
                }
            }
        }
        list.add("LATEST NEWS");
        int maxAdCount = preferences.getVMaxNewsAdCount();
        String adPositions = preferences.getVMaxNewsAdPositions();
        if (newsItems != null) {
            // Insert ad placeholders into the news list at the configured positions
            ArrayList<Integer> newsPositions = new ArrayList<>(maxAdCount);
            // Each entry that parses as an int becomes the next position; entries that fail to
            // parse are printed and dropped, so "2,x,5" gives positions [2, 5]. maxAdCount only
            // sizes the list here.
            for (String value : adPositions.split(",")) {
                try {
                    newsPositions.add(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The i-th ad goes at the i-th parsed position, and only while that position is below
            // the current size, so no ad is appended at the very end. Ads are inserted one after
            // another, so later positions count earlier ads: with positions 2,5 and six news items
            // the first ad lands at index 2, the list grows to seven and the second lands at index
            // 5. With fewer positions than maxAdCount, or a negative position, the
            // IndexOutOfBoundsException is caught and that ad is skipped.
            for (int i = 0; i < maxAdCount; i++) {
                try {
                    int position = newsPositions.get(i);
                    NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_VMAX_AD, null, i);
                    if (newsItems.size() > position) {
                        newsItems.add(position, adItem);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        if (newsItems != null) {
            for (int i = 0; i < newsItems.size(); i++) {
                list.add(newsItems.get(i));
            }
        }
        list.add(new HomeAdapter.ProgressItem());
        return list;
    }

    public final ArrayList<QuickServicesBean.QuickAccess> getQuickServices() {
        return quickServices;
    }

    public static void fetchServices(RequestCallback callback, String customerName) {
        networkClient.fetchServices(callback, customerName);
    }

    public static void loadQuickServices(RequestCallback callback, String customerName) {
        networkClient.loadQuickServices(callback, customerName);
    }

    /**
     * Only the cache is written, on the executor; services are not kept in memory by this class,
     * and an empty list leaves the cached copy.
     */
    public final boolean saveServices(Context context, ArrayList<ServicesBean.DataBean> services) {
        AppCache cache = AppCache.getInstance(context);
        AppCache.getExecutor().submit(
                () -> {
                    if (services != null && services.size() > 0) {
                        cache.saveServices(services);
                    }
                }
        );
        return true;
    }

    /**
     * Reads the cache on the calling thread, so a saveServices task still queued has not yet
     * written and this may return the older services.
     */
    public static List<ServicesBean.DataBean> loadServices(Context context) {
        AppCache cache = AppCache.getInstance(context);
        return cache.getServices();
    }

    /**
     * Clears on the caller's thread, so a saveServices task still queued can write services back
     * afterwards.
     */
    public static void clearServices(Context context) {
        AppCache cache = AppCache.getInstance(context);
        cache.clearServices();
    }

    /**
     * Null or empty input returns an empty list rather than null. The result has at most two
     * items, and an entry whose is_banner is neither 0 nor 1 is never picked.
     */
    public static List<Object> buildBannerItems(List<ServicesBean.DataBean> dataBeanList) {
        List<Object> list = new ArrayList<>();
        if (dataBeanList == null || dataBeanList.isEmpty()) {
            return list;
        }
        // First banner entry, then the first non-banner entry
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getIs_banner() == 1) {
                list.add(new ServiceSectionAdapter.SectionItem(dataBeanList.get(i), 0));
                break;
            }
        }
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getIs_banner() == 0) {
                list.add(new ServiceSectionAdapter.SectionItem(dataBeanList.get(i), 1));
                break;
            }
        }
        return list;
    }

    /**
     * Places the campaign carousel first and the other carousel second, each only when its list is
     * non-empty, and always ends with the quick-access grid, even for null or empty services, so
     * the result has one to three items.
     */
    public static List<Object> buildMainItems(List<QuickServicesBean.QuickAccess> services, List<CampaignBean.CampaignData> campaignList, List<ScandidBean.CarouselList> carouselList) {
        List<Object> list = new ArrayList<>();
        if (campaignList != null && !campaignList.isEmpty()) {
            list.add(new QuickServicesSectionAdapter.CarouselItem(campaignList, null));
        }
        if (carouselList != null && !carouselList.isEmpty()) {
            list.add(new QuickServicesSectionAdapter.CarouselItem(null, carouselList));
        }
        list.add(new QuickServicesSectionAdapter.QuickAccessGridItem(services));
        return list;
    }

    /**
     * Keeps every entry with is_banner 0, in order; buildBannerServices below takes the entries
     * with is_banner 1, so an entry with any other value appears in neither list.
     */
    public static List<Object> buildOtherServices(List<ServicesBean.DataBean> dataBeanList) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getIs_banner() == 0) {
                list.add(new ServiceGridAdapter.ServiceItem(dataBeanList.get(i)));
            }
        }
        return list;
    }

    public static List<Object> buildBannerServices(List<ServicesBean.DataBean> dataBeanList) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getIs_banner() == 1) {
                list.add(new BannerPagerAdapter.BannerItem(dataBeanList.get(i)));
            }
        }
        return list;
    }

    /**
     * As in saveCpApis, memory and cache are both written inside the queued task, so
     * getQuickServices can return the old list until the executor runs it; an empty list clears
     * memory and keeps the cached copy.
     */
    public final boolean saveQuickServices(Context context, List<QuickServicesBean.QuickAccess> quickServices) {
        AppCache cache = AppCache.getInstance(context);
        AppCache.getExecutor().submit(
                () -> {
                    HomeDataController.this.quickServices.clear();
                    HomeDataController.this.quickServices.addAll(quickServices);
                    if (quickServices != null && quickServices.size() > 0) {
                        cache.saveQuickServices(quickServices);
                    }
                }
        );
        return true;
    }

    /**
     * Returns a new list holding the same subcategory objects the cache returned, so adding or
     * removing entries does not change the cache's list, while the elements themselves are shared.
     */
    public static List<QuickServicesBean.QuickAccess.SubcategoryBean> loadSubcategories(Context context, Integer quickAccessId) throws SQLException {
        List<QuickServicesBean.QuickAccess.SubcategoryBean> list;
        AppCache cache = AppCache.getInstance(context);
        list = cache.getSubcategories(quickAccessId);
            List<QuickServicesBean.QuickAccess.SubcategoryBean> copy = new ArrayList<>();
            for (QuickServicesBean.QuickAccess.SubcategoryBean subcategory : list) {
                copy.add(subcategory);
            }

            return copy;

    }

    /**
     * Wraps the entries between a title item at the front and an ad item at the end; with null
     * apps the result is just those two items.
     */
    public static ArrayList<Object> buildSubcategoryList(String title, List<QuickServicesBean.QuickAccess.SubcategoryBean> apps) {
        ArrayList<Object> list = new ArrayList<>();
        SubcategoryAdapter.SubcategoryImageItem subcategoryImageItem = new SubcategoryAdapter.SubcategoryImageItem(title);
        list.add(subcategoryImageItem);
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++)
                list.add(apps.get(i));
        }
        list.add(new SubcategoryAdapter.SubcategoryAdItem());
        return list;
    }

    public final ArrayList<TopAppsBean.QuickAccess> getTopApps() {
        return topApps;
    }

    public final ArrayList<TopAppsNewBean.QuickAccess> getTopAppsNew() {
        return topAppsNew;
    }

    public static void fetchTopAppsNew(RequestCallback callback, String customerName) {
        networkClient.fetchTopAppsNew(callback, customerName);
    }

    public static void fetchTopAppsByCategory(RequestCallback callback, String customerName) {
        networkClient.fetchTopAppsByCategory(callback, customerName);
    }

    /**
     * Memory is replaced at once on the caller's thread, while the cache write waits on the
     * executor; an empty list empties memory but leaves the cached top apps.
     */
    public final boolean saveTopApps(Context context, ArrayList<TopAppsBean.QuickAccess> topApps) {
        AppCache cache = AppCache.getInstance(context);
        HomeDataController.this.topApps.clear();
        HomeDataController.this.topApps.addAll(topApps);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        if (topApps != null && topApps.size() > 0) {
                            cache.saveTopApps(topApps);
                        }
                    }
                }
        );
        return true;
    }

    /**
     * Returns the live topApps list when it has entries; otherwise it reads the cache on the
     * calling thread and copies a non-empty result into topApps. In that case the returned value
     * is the cache's list, not topApps, and can be null or empty when the cache holds nothing.
     */
    public final List getOrLoadTopApps(Context context) {
        List<TopAppsBean.QuickAccess> content;
        if (topApps != null && topApps.size() > 0) {
            content = topApps;
        } else {
            AppCache cache = AppCache.getInstance(context);
            content = cache.getTopApps();
            if (content != null && !content.isEmpty()) {
                topApps.addAll(content);
            }
        }
        return content;
    }

    /**
     * Builds the app screen list for one of two layouts; a listType other than 0 or 1 gives an
     * empty list, as does a null appsList. Type-0 apps sit under the sponsored header and type-1
     * apps under the other-apps header; entries of any other type are left out.
     */
    public final ArrayList<Object> buildAppList(int listType, List<AppItemBean> appsList) {
        ArrayList<Object> list = new ArrayList<>();

        switch (listType) {
            case 0:
                if (appsList != null && topAppsNew != null) {
                    // In this branch type-0 apps are left out, and with fewer than eight type-1
                    // apps no ad is added at all.
                    if (topAppsNew.isEmpty()) {
                        // Without sponsored apps, an ad follows the eighth app
                        int appItemCount = 0;
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == 1) {
                                appItemCount++;
                                list.add(appsList.get(i));
                                if (appItemCount == 8) {
                                    list.add(new QuickAccessAdapter.AdItem());
                                }
                            }
                        }
                    } else {
                        // With sponsored data held, the layout is the sponsored header, type-0
                        // apps, one ad, the other-apps header, then type-1 apps.
                        list.add(new QuickAccessAdapter.HeaderItem("SPONSORED APPS"));
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == 0) {
                                list.add(appsList.get(i));
                            }
                        }
                        list.add(new QuickAccessAdapter.AdItem());
                        list.add(new QuickAccessAdapter.HeaderItem("OTHER APPS"));
                        for (int i = 0; i < appsList.size(); i++) {
                            if (appsList.get(i).getType() == 1) {
                                list.add(appsList.get(i));
                            }
                        }
                    }
                }
                break;

            case 1:
                // The ad index comes from the first cached version row, read on the calling
                // thread; with no rows it stays 0 and the ad goes to the front.
                List<VersionBean.TableVersion> versions = getVersions();
                int topAppsAdMaxPosition = 0;
                if (versions != null && !versions.isEmpty())
                    topAppsAdMaxPosition = versions.get(0).getAppsAdPosition();
                if (appsList != null) {
                    if (topAppsNew != null && !topAppsNew.isEmpty())
                        list.add(new QuickAccessAdapter.HeaderItem("SPONSORED APPS"));
                    for (int i = 0; i < appsList.size(); i++) {
                        if (appsList.get(i).getType() == 0) {
                            list.add(appsList.get(i));
                        }
                    }
                    if (topAppsNew != null && !topAppsNew.isEmpty())
                        list.add(new QuickAccessAdapter.HeaderItem("OTHER APPS"));
                    // Type-1 apps are not added themselves; only their category strings are, each
                    // once, in the order first met, since list.contains checks everything already
                    // in the list.
                    for (int i = 0; i < appsList.size(); i++) {
                        if (appsList.get(i).getType() == 1) {
                            String category = appsList.get(i).getAsOtherApp().getCategory();
                            if (!list.contains(category)) {
                                list.add(category);
                            }
                        }
                    }
                    // The ad goes at the configured index, clamped to the end of the list: with
                    // seven items an index of 4 puts the ad fifth, and an index of 10 appends it
                    // at index 7.
                    int position = list.size() < topAppsAdMaxPosition ? list.size() : topAppsAdMaxPosition;
                    list.add(position, new QuickAccessAdapter.AdItem());
                }
                break;
        }
        return list;
    }

    /**
     * Same pattern as getAppsByState: null when no top apps are held, otherwise the top apps whose
     * non-empty category equals the argument, possibly an empty list.
     */
    public final List<TopAppsBean.QuickAccess> getTopAppsByCategory(String category) {
        List<TopAppsBean.QuickAccess> topApp = new ArrayList<>();
        if (topApps == null || topApps.isEmpty()) {
            topApp = null;
        } else {
            for (int i = 0; i < topApps.size(); i++) {
                if (topApps.get(i).getCategory().length() != 0 && topApps.get(i).getCategory().equals(category)) {
                    topApp.add(topApps.get(i));
                }
            }
        }
        return topApp;
    }

    /**
     * Memory is replaced at once, since buildAppList reads this list to choose its layout; the
     * cache is written on the executor, and an empty list leaves the cached copy.
     */
    public final boolean saveTopAppsNew(Context context, ArrayList<TopAppsNewBean.QuickAccess> topAppsNew) {
        AppCache cache = AppCache.getInstance(context);
        HomeDataController.this.topAppsNew.clear();
        HomeDataController.this.topAppsNew.addAll(topAppsNew);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        if (topAppsNew != null && topAppsNew.size() > 0) {
                            cache.saveTopAppsNew(topAppsNew);
                        }
                    }
                }
        );
        return true;
    }

    /**
     * Same fallback as getOrLoadTopApps, on topAppsNew: the live list when filled, otherwise the
     * cache's list, copied into memory only when non-empty.
     */
    public final List loadTopAppsNew(Context context) {
        List<TopAppsNewBean.QuickAccess> content;
        if (topAppsNew != null && topAppsNew.size() > 0) {
            content = topAppsNew;
        } else {
            AppCache cache = AppCache.getInstance(context);
            content = cache.getTopAppsNew();
            if (content != null && !content.isEmpty()) {
                topAppsNew.addAll(content);
            }
        }
        return content;
    }

    /**
     * synchronized only covers queueing the task; the write itself runs later on the cache
     * executor, outside the lock, using the context kept from the first getInstance call.
     */
    public final synchronized void saveVersion(VersionBean.TableVersion version) {
        AppCache cache = AppCache.getInstance(appContext);
        AppCache.getExecutor().submit(
                () -> cache.saveVersion(version)
        );
    }

    /**
     * Reads the cache on the calling thread through the static context, so getInstance must have
     * run once; buildAppList calls it for the ad index.
     */
    public static List<VersionBean.TableVersion> getVersions() {
        AppCache cache = AppCache.getInstance(appContext);
        return cache.getVersions();
    }

    /**
     * Clears on the caller's thread, so a saveVersion task still queued can write a version back
     * after this returns.
     */
    public final synchronized void clearVersions(Context context) {
        AppCache cache = AppCache.getInstance(context);
        cache.clearVersions();
    }

    public static void fetchAppVersion(RequestCallback requestCallback) {
        networkClient.fetchAppVersion(requestCallback);
    }

    public static void fetchPublicVibeFeed(RequestCallback requestCallback, Integer languageId, String accessToken, String batchId) {
        networkClient.fetchPublicVibeFeed(requestCallback, languageId, accessToken, batchId);
    }

    public static void fetchNewsPage(RequestCallback callback, String url, String startDate, int page) {
        networkClient.fetchNewsPage(callback, url, startDate, page);
    }

    public static void fetchAccessToken(RequestCallback callback, String params) {
        networkClient.fetchAccessToken(callback, params);
    }

    public static void fetchLaunch(RequestCallback callback, LaunchBean.Request request) {
        networkClient.fetchLaunch(callback, request);
    }

    public final ArrayList<NewsDataBean> getNews() {
        return newsData;
    }

    /**
     * Memory is replaced at once, as the home list is rebuilt from it when the apps come in; the
     * cache is written on the executor, and an empty list leaves the cached news.
     */
    public final boolean saveNews(Context context, List<NewsDataBean> news) {
        AppCache cache = AppCache.getInstance(context);
        newsData.clear();
        newsData.addAll(news);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        if (news != null && news.size() > 0) {
                            cache.saveNews(news);
                        }
                    }
                }
        );
        return true;
    }

    /**
     * Memory and cache are cleared on the caller's thread. A saveNews task still queued can refill
     * the cache afterwards.
     */
    public final void clearNews(Context context) {
        if (newsData != null && newsData.size() > 0) {
            newsData.clear();
        }
        AppCache cache = AppCache.getInstance(context);
        cache.clearNews();
    }

    public static void fetchNewsList(RequestCallback callback) {
        networkClient.fetchNewsList(callback);
    }

    /**
     * Memory and cache are both written inside the queued task, so getCarousels called before it
     * runs can return the old list or reload it from the cache.
     */
    public final boolean saveCarousels(Context context, List<ScandidBean.CarouselList> carousels) {
        AppCache cache = AppCache.getInstance(context);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        HomeDataController.this.carousels.clear();
                        HomeDataController.this.carousels.addAll(carousels);
                        if (carousels != null && carousels.size() > 0) {
                            cache.saveCarousels(carousels);
                        }
                    }
                }
        );
        return true;
    }

    /**
     * Same fallback as getOrLoadTopApps: the live carousels list when filled, otherwise the
     * cache's list, copied into memory only when non-empty. Because saveCarousels fills memory
     * only in its queued task, a call here before that task runs may load the older cached list.
     */
    public final List<ScandidBean.CarouselList> getCarousels(Context context) {
        List<ScandidBean.CarouselList> carouselList;
        if (carousels != null && carousels.size() > 0) {
            carouselList = carousels;
        } else {
            AppCache cache = AppCache.getInstance(context);
            carouselList = cache.getCarousels();
            if (carouselList != null && !carouselList.isEmpty()) {
                carousels.addAll(carouselList);
            }
        }
        return carouselList;
    }

    /**
     * Memory and cache are cleared on the caller's thread. A saveCarousels task still queued refills
     * both afterwards, as it writes both on the database thread.
     */
    public final void clearCarousels(Context context) {
        if (carousels != null && carousels.size() > 0) {
            carousels.clear();
        }
        AppCache cache = AppCache.getInstance(context);
        cache.clearCarousels();
    }

    /**
     * Follows the first carousel with a single ad item and adds no other; null or empty input
     * gives an empty list with no ad. For three carousels the result is carousel, ad, carousel,
     * carousel.
     */
    public static ArrayList<Object> buildCarouselItems(List<ScandidBean.CarouselList> carouselList) {
        ArrayList<Object> list = new ArrayList<>();
        if (carouselList == null) {
            return list;
        }
        for (int i = 0; i < carouselList.size(); i++) {
            list.add(carouselList.get(i));
            if (i == 0)
                list.add(new ScandidAdapter.ScandidAdItem());
        }
        return list;
    }

    /**
     * Flattens campaigns then carousels into one list, skipping either when null or empty.
     */
    public static ArrayList<Object> mergeCampaignsAndCarousels(List<CampaignBean.CampaignData> campaignList, List<ScandidBean.CarouselList> carouselList) {
        ArrayList<Object> items = new ArrayList<>();
        if (campaignList != null && !campaignList.isEmpty())
            items.addAll(campaignList);
        if (carouselList != null && !carouselList.isEmpty())
            items.addAll(carouselList);
        return items;

    }

    public static void fetchCampaigns(RequestCallback callback) {
        networkClient.fetchCampaigns(callback);
    }

    public static void fetchCarousels(RequestCallback callback) {
        networkClient.fetchCarousels(callback);
    }

    /**
     * Memory and cache are written inside the queued task, so getCampaigns called before it runs
     * can see the old list or reload it from the cache.
     */
    public final boolean saveCampaigns(Context context, List<CampaignBean.CampaignData> campaigns) {
        AppCache cache = AppCache.getInstance(context);
        AppCache.getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        HomeDataController.this.campaigns.clear();
                        HomeDataController.this.campaigns.addAll(campaigns);
                        if (campaigns != null && campaigns.size() > 0) {
                            cache.saveCampaigns(campaigns);
                        }
                    }
                }
        );
        return true;
    }

    /**
     * Same fallback as getCarousels, on campaigns.
     */
    public final List<CampaignBean.CampaignData> getCampaigns(Context context) {
        List<CampaignBean.CampaignData> campaign;
        if (campaigns != null && campaigns.size() > 0) {
            campaign = campaigns;
        } else {
            AppCache cache = AppCache.getInstance(context);
            campaign = cache.getCampaigns();
            if (campaign != null && !campaign.isEmpty()) {
                campaigns.addAll(campaign);
            }
        }
        return campaign;
    }

    /**
     * Memory and cache are cleared on the caller's thread. A saveCampaigns task still queued refills
     * both afterwards, as it writes both on the database thread.
     */
    public final void clearCampaigns(Context context) {
        if (campaigns != null && campaigns.size() > 0) {
            campaigns.clear();
        }
        AppCache cache = AppCache.getInstance(context);
        cache.clearCampaigns();
    }

    /**
     * Uses campaignList whenever it is non-null, even when empty, and falls back to carouselList
     * only when campaignList is null, so an empty campaign list gives an empty result. An ad
     * position item indexed 0 to 3 follows each of the first four entries: six campaigns give ten
     * items, with no ad after the fifth or sixth.
     */
    public static ArrayList<Object> buildCampaignItems(List<CampaignBean.CampaignData> campaignList, List<ScandidBean.CarouselList> carouselList) {

        ArrayList<Object> list = new ArrayList<>();
        if (campaignList != null) {
            for (int i = 0; i < campaignList.size(); i++) {
                list.add(campaignList.get(i));
                if (i < 4) {
                    list.add(new CampaignAdapter.AdPositionItem(i));
                }
            }
        } else if (carouselList != null) {
            for (int i = 0; i < carouselList.size(); i++) {
                list.add(carouselList.get(i));
                if (i < 4) {
                    list.add(new CampaignAdapter.AdPositionItem(i));
                }
            }
        }
        return list;
    }
}
