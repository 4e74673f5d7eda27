/*
 * Lays out the services screen as a vertical list of sections, each either a banner pager or a
 * two-column grid. setData turns the flat service list into section entries through
 * HomeDataController.buildBannerItems, and getItemViewType reads each SectionItem's is_banner flag
 * to pick the layout. Binding a section builds a new child adapter from the full service list.
 * That is either a BannerPagerAdapter filled from buildBannerServices or a ServiceGridAdapter
 * filled from buildOtherServices.
 */
package com.lorbevel.browser.activity.QuickAccess.service;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.beans.ServicesBean.DataBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public final class ServiceSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppSettings preferences;
    Context context;
    private LayoutInflater inflater;
    List<Object> items = null;
    HomeDataController controller;


    List<DataBean> servicesData;

    public static final class SectionItem {
        DataBean data;
        int index;

        public SectionItem(DataBean data, int index) {
            this.data = data;
            this.index = index;
        }
    }

    public final class PagerHolder extends RecyclerView.ViewHolder {
        TabLayout tabLayout;
        ViewPager viewPager;

        public PagerHolder(View itemView) {
            super(itemView);
            this.viewPager = (ViewPager) itemView.findViewById(R.id.imageViewPager);
            this.tabLayout = (TabLayout) itemView.findViewById(R.id.tabDots);
        }
    }

    public final class GridHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public GridHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.grid_recyclerview);
        }
    }

    public ServiceSectionAdapter(Context context) {
        this.context = context;
        this.controller=HomeDataController.getInstance(this.context);
        this.inflater = LayoutInflater.from(this.context);
        this.preferences = AppSettings.getInstance(context);
    }

    /**
     * Callers must call notifyDataSetChanged afterwards, as ServiceFragment does, because this
     * method only swaps the lists.
     */
    public final void setData(List<DataBean> serviceData) {
        if (servicesData != null) {
            servicesData.clear();
        }
        // Copying keeps later changes to the caller's list out of this adapter, and the child
        // adapters take their own copies when bound.
        servicesData = new ArrayList<DataBean>(serviceData);
        ArrayList<Object> banners = new ArrayList<Object>(HomeDataController.buildBannerItems(servicesData));
        // When the builder returns no sections the previous items are kept, so a refresh that
        // yields nothing leaves the old sections on screen.
        if (!banners.isEmpty()) {
            if (items != null) {
                items.clear();
            }
            items = new ArrayList<>(banners);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only types 0 and 1 have a case; for any other type the holder stays null.
        switch (viewType) {
            case 0:
                view = this.inflater.inflate(R.layout.service_view_pager_layout, parent, false);
                holder = new PagerHolder(view);
                break;
            case 1:
                view = this.inflater.inflate(R.layout.service_grid_recyclerview, parent, false);
                holder = new GridHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PagerHolder) {
            PagerHolder pagerHolder = (PagerHolder) holder;
            // A new pager adapter is made on every bind, and the position and its SectionItem are
            // not consulted because the pages come from the whole service list.
            BannerPagerAdapter adapter = new BannerPagerAdapter(this.context);
            // On a freshly built adapter these lists are still null, so the clear branches do
            // nothing.
            if (adapter.servicesData != null) {
                adapter.servicesData.clear();
            }
            adapter.servicesData = new ArrayList<DataBean>(this.servicesData);
            ArrayList<Object> banners = new ArrayList<Object>(HomeDataController.buildBannerServices(adapter.servicesData));

            if (adapter.items != null) {
                adapter.items.clear();
            }
            adapter.items = new ArrayList<Object>(banners);
            pagerHolder.viewPager.setAdapter(adapter);
            // setPadding takes pixels; 32 on each side, with clipping turned off, lets parts of
            // the neighbouring pages show at both edges.
            pagerHolder.viewPager.setPadding(32, 0, 32, 0);
            pagerHolder.viewPager.setClipChildren(false);
            pagerHolder.viewPager.setClipToPadding(false);
            // The tab layout builds one dot-tab per pager page and follows the selected page.
            pagerHolder.tabLayout.setupWithViewPager(pagerHolder.viewPager);
        } else if (holder instanceof GridHolder) {
            GridHolder gridHolder = (GridHolder) holder;
            ServiceGridAdapter adapter = new ServiceGridAdapter(this.context);
            GridLayoutManager layout = new GridLayoutManager(this.context, 2);
            gridHolder.recyclerView.setLayoutManager(layout);
            // The adapter is attached before its items are assigned, which is why
            // notifyDataSetChanged runs at the end.
            gridHolder.recyclerView.setAdapter(adapter);

            if (adapter.servicesData != null) {
                adapter.servicesData.clear();
            }
            adapter.servicesData = new ArrayList<DataBean>(this.servicesData);

            ArrayList<Object> moreServices = new ArrayList<Object>(HomeDataController.buildOtherServices(adapter.servicesData));
            // With no other services the grid's items stay null and it shows nothing.
            if (!moreServices.isEmpty()) {
                if (adapter.items != null) {
                    adapter.items.clear();
                }
                adapter.items = new ArrayList<Object>(moreServices);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    // Banner sections use the pager layout (0), the other sections the grid layout (1)
    @Override
    public final int getItemViewType(int position) {
        // For example, a SectionItem with is_banner 0 gives 1 (grid), is_banner 1 or any other
        // non-zero value gives 0 (pager), and an entry that is not a SectionItem gives -1.
        return this.items.get(position) instanceof SectionItem ? ((SectionItem) this.items.get(position)).data.getIs_banner() == 0 ? 1 : 0 : -1;
    }
}
