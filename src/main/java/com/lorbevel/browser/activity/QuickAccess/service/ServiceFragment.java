/*
 * Shows the services in a RecyclerView backed by ServiceSectionAdapter, first from the stored copy
 * and then from the server when the services table version changes. Pull to refresh asks
 * QuickAccessManager for table versions, and the answer arrives through onNotified. onNotified
 * compares the old and new service version strings and, only if they differ, downloads the
 * services, replaces the stored copy, rebinds the adapter and forwards the new version to
 * VersionStore listeners. The fragment is registered with AppVersionNotifier from onCreateView
 * until onDestroy.
 */
package com.lorbevel.browser.activity.QuickAccess.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessManager;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppVersionNotifier;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppsCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.ServicesBean.DataBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment implements AppsCallback {
    AppSettings preferences;
    String TAG = ServiceFragment.class.getName();
    ServiceSectionAdapter adapter;
    Context context;
    HomeDataController controller;
    AppVersionNotifier versionNotifier = null;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set in onNotified and read when the fetch callback completes, so a later notification that
     * lands before the response replaces the version that gets forwarded.
     */
    VersionBean.TableVersion versionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_new, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.sr_recyclerview);
        this.controller = HomeDataController.getInstance(getContext());
        this.preferences = AppSettings.getInstance(getContext());
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.serviceContainer);
        this.adapter = new ServiceSectionAdapter(getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);

        // Register this fragment for table version updates
        this.versionNotifier = AppVersionNotifier.getInstance(getContext());
        // This must stay paired with removeListener in onDestroy.
        this.versionNotifier.addListener(this);

        List<DataBean> services = HomeDataController.loadServices(getContext());
        // Stored services are shown at once so the screen is not empty while waiting for the
        // network; with none stored the list stays empty until a fetch succeeds.
        if (services != null && !services.isEmpty()) {
            this.adapter.setData(services);
            this.adapter.notifyDataSetChanged();
        }
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull to refresh only asks for table versions. The list itself is reloaded in
                // onNotified.
                new QuickAccessManager(ServiceFragment.this.getContext()).fetchTableVersions(false, true, false, false);
            }
        });
        return view;
    }

    @Override
    public final void onNotified(VersionBean.TableVersion oldVersion, VersionBean.TableVersion versionInfo) {
        this.versionInfo = versionInfo;
        // The spinner stops as soon as versions arrive, so an unchanged service version ends the
        // refresh without any fetch.
        this.refreshLayout.setRefreshing(false);
        if (!oldVersion.getSrVersion().equals(versionInfo.getSrVersion())) {
            HomeDataController.fetchServices(new RequestCallback() {
                @Override
                public final void onResponse(ServiceResponse response) {
                    try {
                        ServicesBean apps = (ServicesBean) response.body();
                        // An error code of 0 with a non-empty list replaces both the stored
                        // services and the adapter's data; an empty list returns and leaves the
                        // cache and screen as they were.
                        if (apps.getError() == 0) {
                            ArrayList<DataBean> services = apps.getData();
                            if (services != null && services.size() > 0) {
                                ServiceFragment.this.controller.clearServices(ServiceFragment.this.getContext());
                                ServiceFragment.this.controller.saveServices(ServiceFragment.this.getContext(), services);
                                ServiceFragment.this.adapter.setData(services);
                                ServiceFragment.this.adapter.notifyDataSetChanged();
                                // Version listeners are told only after the new services have been
                                // saved and bound.
                                VersionStore.getInstance().notifyListeners(ServiceFragment.this.versionInfo);
                                ServiceFragment.this.refreshLayout.setRefreshing(false);
                                return;
                            }
                            return;
                        }
                        ServiceFragment.this.refreshLayout.setRefreshing(false);
                    } catch (Exception ex) {
                        ServiceFragment.this.refreshLayout.setRefreshing(false);
                        ex.printStackTrace();
                    }
                }

                @Override
                public final void onError(Throwable t) {
                }
            }, this.preferences.getCustomerName());
        }
    }

    @Override
    public final void onNotified() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // versionNotifier is set only in onCreateView, so the check covers a fragment destroyed
        // before its view was ever created.
        if (this.versionNotifier != null) {
            this.versionNotifier.removeListener(this);
        }
        super.onDestroy();
    }
}
