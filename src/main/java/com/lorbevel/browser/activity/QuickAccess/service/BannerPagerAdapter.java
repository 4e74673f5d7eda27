/*
 * Supplies the pages of a horizontal banner pager, where each entry in items is a BannerItem whose
 * DataBean gives an image URL and launch settings. ServiceSectionAdapter fills servicesData and
 * items before it hands this adapter to a ViewPager, which then calls instantiateItem and
 * destroyItem as pages scroll in and out. Tapping a page's image opens WebViewActivity on the
 * service's launch URL, with the ad and full-screen settings passed as intent extras.
 */
package com.lorbevel.browser.activity.QuickAccess.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.ServicesBean.DataBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;

import java.util.List;

public final class BannerPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<Object> items;


    List<DataBean> servicesData;
    HomeDataController controller;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        controller = HomeDataController.getInstance(this.context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list, as on a new instance before items is assigned, counts as zero pages.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated page view itself as the key, so an identity
        // comparison is enough; the cast requires that key to be a LinearLayout.
        return view == ((LinearLayout) obj);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((LinearLayout) obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;
        final BannerItem item = (BannerItem) this.items.get(position);
        // The constructor sets viewType to 0; for any other value nothing is added to the
        // container and null becomes the page key.
        if (item.viewType == 0) {
            view = this.inflater.inflate(R.layout.service_section_image_view_pager_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.card_imageView);
            String imageUrl = item.data.getImage_url();
            // Without a URL the ImageView keeps whatever the layout gives it;
            // DiskCacheStrategy.ALL keeps both the source and the cropped result in Glide's disk
            // cache.
            if (imageUrl != null) {
                Glide.with(this.context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
            }


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Analytics.logEvent(item.data.getName(), "Entertainment");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webview_url", item.data.getLaunch_url());
                    intent.putExtra("webview_title", item.data.getName());
                    intent.putExtra("webview_title_update", true);

                    // Each option is on only when the server value is exactly 1, so 0 or any other
                    // number turns it off, while vfs is passed on unchanged.
                    boolean isAdCreated = item.data.getIad_start() == 1;
                    boolean isAdClose = item.data.getIad_close() == 1;
                    boolean isBannerAd = item.data.getBanner_ad() == 1;

                    intent.putExtra("webview_ad_oncreate", isAdCreated);
                    intent.putExtra("webview_title_onclose", isAdClose);
                    intent.putExtra("webview_video_fullscreens", item.data.getVfs());
                    intent.putExtra("webview_banner_ad", isBannerAd);

                    context.startActivity(intent);
                }
            });

            // The ViewPager expects instantiateItem to attach the page itself, and destroyItem
            // removes that same view.
            container.addView(view);
        } else {
            view = null;
        }
        return view;
    }

    public static final class BannerItem {
        DataBean data;
        int viewType;

        public BannerItem(DataBean data) {
            this.data = data;
            this.viewType = 0;
        }
    }
}
