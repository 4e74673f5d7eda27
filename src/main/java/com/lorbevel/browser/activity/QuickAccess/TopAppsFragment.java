/*
 * Shows a four-column, searchable grid of apps built from two lists. Items from loadTopAppsNew are
 * tagged 0 and come first, and items from getOrLoadTopApps are tagged 1. onCreateView fills the
 * grid from stored data and registers with the version notifier. When versions are reported, each
 * list whose version string changed, or every list when the grid is empty, is fetched again,
 * stored, and merged with the other list's stored copy. The showSponsored flag follows the
 * sort-switch preference and is passed to the adapter. Search switches the adapter to mode 0 while
 * a filter is active.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.activity.QuickAccess.listeners.AppVersionNotifier;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppsCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class  TopAppsFragment extends Fragment  implements  SearchView.OnQueryTextListener,  AppsCallback {

    View rootView;
    private GridLayoutManager layoutManager;
    private SearchView searchView;
    RecyclerView recyclerView;
    HomeDataController controller;
    int showSponsored;
    QuickAccessAdapter adapter = null;
    private AppSettings prefs;
    VersionBean.TableVersion tableVersion;
    AppVersionNotifier versionTracker = null;
    String tag = TopAppsFragment.class.getName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.top_apps_layouts, container, false);
        controller = HomeDataController.getInstance(getContext());
        prefs = AppSettings.getInstance(getContext());
        recyclerView = rootView.findViewById(R.id.recyclerView);
        searchView = rootView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        /*            Grid Layout Manager             */
        layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuickAccessAdapter( getContext(), layoutManager);
        recyclerView.setAdapter(adapter);
        // showSponsored mirrors the preference as 1 or 0; filterApps and setSponsoredEnabled
        // re-derive it the same way.
        if(prefs.isSortSwitchStatus()){
            showSponsored = 1;
        }else {
            showSponsored = 0;
        }

        // Order matters: tag-0 items go first, then tag-1 items. For example, 3 stored sponsored
        // entries and 5 other entries give 8 items, with indices 0–2 tagged 0.
        ArrayList<AppItemBean> tempList = new ArrayList<AppItemBean>();
        List<TopAppsNewBean.QuickAccess>   topAppsDataList = controller.loadTopAppsNew(getContext());
        if (null != topAppsDataList && !topAppsDataList.isEmpty())
        {
            for ( int i= 0; i < topAppsDataList.size(); i++)
            {
                AppItemBean item = new AppItemBean(0, topAppsDataList.get(i));
                tempList.add(item);
            }
        }
            List<TopAppsBean.QuickAccess>   otherAppsList = controller.getOrLoadTopApps(getContext());
        if (null != otherAppsList && !otherAppsList.isEmpty())
        {
            for ( int i= 0; i < otherAppsList.size(); i++)
            {
                AppItemBean item = new AppItemBean(1, otherAppsList.get(i));
                tempList.add(item);
            }
        }
        // When both stored lists are empty or null the adapter is left untouched, so getAppCount
        // stays 0 and the next onNotified fetches both lists.
        if ( !tempList.isEmpty())
        {
            adapter.updateItems(tempList, showSponsored);
            adapter.notifyDataSetChanged();
        }

        versionTracker = AppVersionNotifier.getInstance(getContext());
        // Registration comes after the adapter is built, so notifications normally find a
        // populated adapter to compare against.
        versionTracker.addListener(this);
        return rootView;
    }

    @Override
    public final void onNotified(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion)
    {
        // Kept so the top-apps callback can forward the new version to VersionStore once its
        // refresh succeeds.
        tableVersion = newVersion;
        // A refetch runs when the ta version strings differ, or when there is nothing on screen.
        // For example, old "3" and new "3" with 12 apps shown skips the request, while old "3" and
        // new "4" fetches.
        if ( !oldVersion.getTaVersion().equals(newVersion.getTaVersion()) || adapter == null || adapter.getAppCount() == 0)
        {
            HomeDataController.fetchTopAppsNew(new RequestCallback() {
                @Override
                public final void onResponse(ServiceResponse response)
                {
                    try {
                        ArrayList<AppItemBean> tempList = new ArrayList<AppItemBean>();
                        // A body of another type or a null body throws here. The catch below only
                        // prints it, leaving the grid and VersionStore untouched.
                        TopAppsBean res = (TopAppsBean) response.body();
                        if (res.getErrorCode() == 0)
                        {
                            Log.d(tag, "getTopApps Success " + Integer.toString(res.getErrorCode()));
                            // The tag-0 half is reread from storage so the rebuilt list still
                            // holds both halves in their usual order.
                            List<TopAppsNewBean.QuickAccess>   topAppsDataList = controller.loadTopAppsNew(getContext());
                            if (null != topAppsDataList && !topAppsDataList.isEmpty())
                            {
                                for ( int i= 0; i < topAppsDataList.size(); i++)
                                {
                                    AppItemBean item = new AppItemBean(0, topAppsDataList.get(i));
                                    tempList.add(item);
                                }
                            }
                            List<TopAppsBean.QuickAccess> otherAppsList = res.getData();
                            // If the response has no data list, nothing is cleared or saved, and
                            // the grid is rebuilt from the stored tag-0 items alone.
                            if ( null != otherAppsList) {
                                // drop the cached and stored top apps before saving the fresh ones
                                if (controller.getTopApps() != null && controller.getTopApps().size() > 0) {
                                    controller.getTopApps().clear();
                                }
                                AppCache.getInstance(getContext()).clearTopApps();
                                // The cast needs getData to return an ArrayList. Otherwise a
                                // ClassCastException skips the rest of this block, including the
                                // adapter update and the VersionStore notice.
                                controller.saveTopApps(getContext(), (ArrayList<TopAppsBean.QuickAccess>) otherAppsList);
                                for ( int i= 0; i < otherAppsList.size(); i++)
                                {
                                    AppItemBean item = new AppItemBean(1, otherAppsList.get(i));
                                    tempList.add(item);
                                }
                            }

                            if ( !tempList.isEmpty())
                            {
                                adapter.updateItems(tempList, showSponsored);
                                adapter.notifyDataSetChanged();
                            }
                            // VersionStore hears the new version only after a successful top-apps
                            // refresh. A failed or erroring request leaves it unnotified, and the
                            // sponsored branch below never notifies it.
                            VersionStore.getInstance().notifyListeners(tableVersion);
                        }
                        else {
                            Log.d(tag, "getTopApps Error " + Integer.toString(res.getErrorCode()));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored, so the grid keeps its previous contents.
                @Override
                public final void onError(Throwable error) {
                }
            }, prefs.getCustomerName());
        }

        // Checked independently of the block above, so both requests can be in flight at once.
        // Each callback rebuilds the whole list from its fresh half plus the other half as stored
        // at that moment, and the response handled last decides what is shown.
        if ( !oldVersion.getTanVersion().equals(newVersion.getTanVersion()) || adapter == null || adapter.getAppCount() == 0)
        {
            HomeDataController.fetchTopAppsByCategory(new RequestCallback() {
                @Override
                public final void onResponse(ServiceResponse response) {
                    try {
                        ArrayList<AppItemBean> tempList = new ArrayList<AppItemBean>();
                        // The mirror of the top-apps callback: here the tag-0 half comes from the
                        // response and the tag-1 half is reread with getOrLoadTopApps.
                        TopAppsNewBean res = (TopAppsNewBean) response.body();
                        if (res.getErrorCode() == 0)
                        {
                            Log.d(tag, "getSponsoredApps Success " + Integer.toString(res.getErrorCode()));
                            List<TopAppsNewBean.QuickAccess> sponsoredList = res.getData();
                            if ( null != sponsoredList) {
                                // drop the cached and stored sponsored apps before saving the fresh ones
                                if (controller.getTopAppsNew() != null && controller.getTopAppsNew().size() > 0) {
                                    controller.getTopAppsNew().clear();
                                }
                                AppCache.getInstance(getContext()).clearTopAppsNew();
                                // The same ArrayList cast rule applies: a response list of another
                                // type throws before the adapter is updated.
                                controller.saveTopAppsNew(getContext(), (ArrayList<TopAppsNewBean.QuickAccess>) sponsoredList);
                                for ( int i= 0; i < sponsoredList.size(); i++)
                                {
                                    AppItemBean item = new AppItemBean(0, sponsoredList.get(i));
                                    tempList.add(item);
                                };
                            }

                            List<TopAppsBean.QuickAccess>   otherAppsList = controller.getOrLoadTopApps(getContext());
                            if (null != otherAppsList && !otherAppsList.isEmpty())
                            {
                                for ( int i= 0; i < otherAppsList.size(); i++)
                                {
                                    AppItemBean item = new AppItemBean(1, otherAppsList.get(i));
                                    tempList.add(item);
                                }
                            }

                            if ( !tempList.isEmpty())
                            {
                                adapter.updateItems(tempList, showSponsored);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            Log.d(tag, "getSponsoredApps Error " + Integer.toString(res.getErrorCode()));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public final void onError(Throwable error) {
                }
            }, prefs.getCustomerName());
        }
    }

    @Override
    public final void onNotified()
    {
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Every keystroke refilters, and the result is always true, so the change counts as
        // handled.
        return filterApps(newText);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action; filtering has
        // already happened in onQueryTextChange.
        return false;
    }


    /**
     * An empty filter restores the full list in the preference-driven mode. Any other text first
     * resets the adapter to mode 0, then filters. For example, with the switch on, typing "ma"
     * shows mode 0 filtered by "ma", and clearing the box shows mode 1 again.
     */
    public final boolean filterApps(String filter) {
        if (filter.isEmpty()) {
            if (prefs.isSortSwitchStatus()) {
                showSponsored = 1;
            } else {
                showSponsored = 0;
            }
            if (adapter != null) {
                adapter.refreshDisplayList(showSponsored);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                adapter.refreshDisplayList(0);
                adapter.getFilter().filter(filter);
            }
        }
        return  true;
    }

    public final void setSponsoredEnabled(boolean enabled) {
        // The preference is written first, so later calls to filterApps("") and onCreateView
        // derive the same flag.
        prefs.setSortSwitchStatus(enabled);
        if (enabled) {
            showSponsored = 1;
        } else {
            showSponsored = 0;
        }
        if (adapter != null) {
            adapter.refreshDisplayList(showSponsored);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when an expanded search view was collapsed, and false when there was
     * nothing to collapse.
     */
    public final boolean collapseSearch() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return  true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (null != versionTracker)
        {
            // The notifier is a shared instance, so unregistering stops version callbacks from
            // reaching a destroyed fragment.
            versionTracker.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null){
            // Ad views are tied to the view hierarchy, so they are removed in onDestroyView,
            // before super, rather than in onDestroy.
            adapter.removeAdView();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, hence the activity
        // check. Each time the page becomes visible, any active search filter is dropped and the
        // preference-driven mode is restored.
        if (isVisibleToUser && getActivity() != null) {
            filterApps("");
        }
    }
}
