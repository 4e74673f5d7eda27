/*
 * Shows the quick services list, together with campaign or carousel banners, in a RecyclerView. On
 * creation it takes quick services from the controller's in-memory list or from AppCache, takes
 * campaigns and carousels from the controller, and keeps only carousels of type "All". It
 * registers with AppVersionNotifier and CampaignLoader. A version notification reloads quick
 * services when their version changed and may ask CampaignLoader to refresh, whose result arrives
 * in the two-list onNotified. Pull-to-refresh starts a table-version fetch that comes back through
 * the same path, and onDestroy removes the listeners.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.activity.QuickAccess.listeners.AppVersionNotifier;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppsCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignLoader;
import com.lorbevel.browser.activity.QuickAccess.listeners.ContentApiStore;
import com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class QuickServicesFragment extends Fragment implements AppsCallback, CampaignCallback {
    List<QuickServicesBean.QuickAccess> quickAccessList;
    List<ScandidBean.CarouselList> carouselList;
    List<ScandidBean.CarouselList> allCarouselList;
    List<CampaignBean.CampaignData> campaignList;
    RecyclerView recyclerView;
    QuickServicesSectionAdapter quickAdapter = null;
    AppVersionNotifier versionNotifier = null;
    ContentApiStore contentApiStore = null;
    CampaignLoader campaignLoader = null;
    Context context;
    HomeDataController controller;
    AppSettings preferences;
    SwipeRefreshLayout refreshLayout;
    VersionBean.TableVersion versionTable;
    private String tag = QuickServicesFragment.class.getName();
    private BrowserNavigator navigator;

    /**
     * All three lists start as null. allCarouselList stays null when there are no carousels to
     * filter.
     */
    public QuickServicesFragment() {
        carouselList = null;
        allCarouselList = null;
        campaignList = null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.quickservices_fragment, viewGroup, false);
        controller = HomeDataController.getInstance(getContext());
        preferences = AppSettings.getInstance(getContext());
        navigator = (BrowserNavigator) getActivity();
        context = getContext();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.serviceContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.commonRecyclerview);
        quickAdapter = new QuickServicesSectionAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(quickAdapter);
        versionNotifier = AppVersionNotifier.getInstance(getContext());
        versionNotifier.addListener(this);
        campaignLoader = CampaignLoader.getInstance(getContext());
        campaignLoader.addListener(this);
        // Use the in-memory list if filled, otherwise load it from the cache
        List<QuickServicesBean.QuickAccess> cachedList;
        // The in-memory list is preferred. When it is empty, the cached list is also copied into
        // the controller's list so later reads find it there.
        if (controller.getQuickServices() != null && controller.getQuickServices().size() > 0) {
            cachedList = controller.getQuickServices();
        } else {
            cachedList = AppCache.getInstance(getContext()).getQuickServices();
            if (cachedList != null && !cachedList.isEmpty()) {
                controller.getQuickServices().addAll(cachedList);
            }
        }
        quickAccessList = cachedList;
        campaignList = controller.getCampaigns(getContext());
        carouselList = controller.getCarousels(getContext());
        if (carouselList != null && !carouselList.isEmpty()) {
            // Only carousels whose type is "All" are kept. For example, types All, Bank, All keep
            // two entries.
            allCarouselList = new ArrayList<>();
            for (int i = 0; i < carouselList.size(); i++) {
                if (carouselList.get(i).getType().equals("All")) {
                    allCarouselList.add(carouselList.get(i));
                }
            }
        }
        // When there are no quick services, the adapter is left unset.
        if (!quickAccessList.isEmpty()) {
            quickAdapter.setData(quickAccessList, campaignList, allCarouselList);
            quickAdapter.notifyDataSetChanged();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final QuickAccessManager quickAccessManager = new QuickAccessManager(context);
                // A pull-to-refresh fetches table versions again, which comes back through
                // onNotified.
                quickAccessManager.fetchTableVersions(false, true, false, false);
            }
        });
        return view;
    }

    @Override
    public void onNotified(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {
        // The new version is kept so it can be rebroadcast to VersionStore once the quick services
        // are saved.
        versionTable = newVersion;
        refreshLayout.setRefreshing(false);
        //QuickServices
        if (!oldVersion.getQsVersion().equals(newVersion.getQsVersion())) {
            HomeDataController.loadQuickServices(new RequestCallback() {
                @Override
                public void onError(Throwable throwable) {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(ServiceResponse serviceResponse) {
                    try {
                        QuickServicesBean qsBean = (QuickServicesBean) serviceResponse.body();
                        if (qsBean.getErrorCode() == 0) {
                            quickAccessList = qsBean.getData();
                            // A null or empty reply leaves the current list and adapter as they
                            // are. Only a non-empty list replaces the in-memory copy, the cache
                            // and the adapter data.
                            if (quickAccessList != null && quickAccessList.size() > 0) {
                                if (controller.getQuickServices() != null && controller.getQuickServices().size() > 0) {
                                    controller.getQuickServices().clear();
                                }
                                AppCache.getInstance(getContext()).clearQuickServices();
                                controller.saveQuickServices(getContext(), quickAccessList);
                                quickAdapter.setData(quickAccessList, campaignList, allCarouselList);
                                quickAdapter.notifyDataSetChanged();
                                // The saved version is passed on to VersionStore listeners, and
                                // QuickAccessPagerAdapter registers there.
                                VersionStore.getInstance().notifyListeners(versionTable);
                                refreshLayout.setRefreshing(false);
                            }
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        refreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }
                }
            }, preferences.getCustomerName());
        }
        //Campaigns
        if (!oldVersion.getCmVersion().equals(newVersion.getCmVersion())) {
            CampaignLoader.refresh();
        } else if (preferences.getScanDidValue() == 1) {
            CampaignLoader.refresh();
        }
    }

    /**
     * The no-argument notification is ignored.
     */
    @Override
    public void onNotified() {
    }

    @Override
    public void onDestroy() {
        // Each listener added in onCreateView is removed here. A removal is skipped if its field
        // was never set.
        if (contentApiStore != null) {
            contentApiStore.removeListener(this);
        }
        if (versionNotifier != null) {
            versionNotifier.removeListener(this);
        }
        if (campaignLoader != null) {
            campaignLoader.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onNotified(List<CampaignBean.CampaignData> campaignBeans, List<ScandidBean.CarouselList> carouselList) {
        refreshLayout.setRefreshing(false);
        // Campaigns take priority. When they are present, stored carousels and campaigns are
        // cleared, the campaigns are saved, and the adapter shows them with no carousels.
        if (campaignBeans != null && !campaignBeans.isEmpty()) {
            if (campaignList != null) {
                campaignList.clear();
            }
            // A new ArrayList is made, so the caller's list is copied rather than shared.
            campaignList = new ArrayList<>(campaignBeans);
            if (allCarouselList != null) {
                allCarouselList.clear();
            }
            controller.clearCarousels(getContext());
            controller.clearCampaigns(getContext());
            controller.saveCampaigns(getContext(), campaignBeans);
            quickAdapter.setData(quickAccessList, campaignList, null);
            quickAdapter.notifyDataSetChanged();
        } else if (carouselList != null && !carouselList.isEmpty()) {
            if (campaignList != null) {
                campaignList.clear();
            }
            if (allCarouselList != null) {
                allCarouselList.clear();
            }
            allCarouselList = new ArrayList<>();
            controller.clearCarousels(getContext());
            controller.clearCampaigns(getContext());
            // Every carousel is saved, but only those of type "All" are shown. If none match, the
            // adapter is not updated.
            controller.saveCarousels(getContext(), carouselList);
            for (int i = 0; i < carouselList.size(); i++) {
                if (carouselList.get(i).getType().equals("All")) {
                    allCarouselList.add(carouselList.get(i));
                }
            }
            if (allCarouselList != null && !allCarouselList.isEmpty()) {
                quickAdapter.setData(quickAccessList, null, allCarouselList);
                quickAdapter.notifyDataSetChanged();
            }
        }
    }
}
