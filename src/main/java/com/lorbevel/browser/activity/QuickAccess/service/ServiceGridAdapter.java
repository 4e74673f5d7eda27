/*
 * Fills a grid, which ServiceSectionAdapter gives two columns, with one image tile per ServiceItem
 * in items. Binding loads the service image with Glide and sets a click handler. The handler logs
 * the tap and asks the hosting BrowserNavigator to open the service's launch URL with its ad,
 * intent, multimedia, full-screen and multi-window settings.
 */
package com.lorbevel.browser.activity.QuickAccess.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.ServicesBean.DataBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;

import java.util.List;

public final class ServiceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<Object> items = null;
    BrowserNavigator listener;


    List<DataBean> servicesData;
    HomeDataController controller;

    public static final class ServiceItem {
        DataBean data;

        public ServiceItem(DataBean data) {
            this.data = data;

        }
    }

    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView serviceImage;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.serviceImage = (ImageView) itemView.findViewById(R.id.service_imageview);
        }
    }

    public ServiceGridAdapter(Context context) {
        this.context = context;
        // The context must implement BrowserNavigator, or this cast throws ClassCastException.
        this.listener = (BrowserNavigator) context;
        this.inflater = LayoutInflater.from(this.context);
        this.controller=HomeDataController.getInstance(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(this.inflater.inflate(R.layout.service_grid_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder serviceHolder = (ServiceViewHolder) holder;
        // items must hold ServiceItem objects, since the cast fails for anything else.
        ServiceItem item = (ServiceItem) this.items.get(position);
        final DataBean data = item.data;
        String imageUrl = item.data.getImage_url();
        if (imageUrl != null) {
            Glide.with(this.context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(serviceHolder.serviceImage);
        } else {
            Glide.clear(serviceHolder.serviceImage);
            serviceHolder.serviceImage.setImageDrawable(null);
        }


        serviceHolder.serviceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Analytics.logEvent(data.getName(), "Entertainment");

                // Each ad flag is on only when the server value is exactly 1; the launch intent,
                // multimedia, vfs and multi-window values pass through as received.
                boolean isAdOnCreate = data.getIad_start() == 1;
                boolean isAdClose = data.getIad_close() == 1;
                boolean isBannerAd = data.getBanner_ad() == 1;

                listener.openUrl(data.getLaunch_url(), data.getName(), false, isAdOnCreate, isAdClose, data.getLaunch_intent(), data.getMultimedia(), data.getVfs(), data.getMulti_windows(), 0, true, isBannerAd);
            }
        });
    }

    @Override
    public final int getItemCount() {
        // items stays null until the section adapter assigns it, which gives an empty grid.
        return this.items != null ? this.items.size() : 0;
    }
}
