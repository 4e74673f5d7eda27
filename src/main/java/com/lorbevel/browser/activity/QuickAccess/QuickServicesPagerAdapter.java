/*
 * Pages image banners for the quick services screen, where each entry of one mixed list is either
 * a campaign or a carousel. instantiateItem inflates the same layout for both kinds, loads the
 * banner with Glide, and sets a click that opens the target URL through the hosting
 * BrowserNavigator and logs an analytics event. While items is null the pager reports zero pages.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbevel.browser.activity.ads.vmax.AdCallback;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class QuickServicesPagerAdapter extends android.support.v4.view.PagerAdapter implements AdCallback {
    private static final String TAG = QuickServicesPagerAdapter.class.getSimpleName();
    Context context;
    List<CampaignBean.CampaignData> campaigns = new ArrayList<>();
    List<ScandidBean.CarouselList> carousels = new ArrayList<>();
    /**
     * This list mixes CampaignData and CarouselList entries. Entries of any other type get no
     * inflated view.
     */
    List<Object> items = null;
    LayoutInflater inflater;
    private HomeDataController controller;
    private BrowserNavigator host;

    QuickServicesPagerAdapter(Context context) {
        this.context = context;
        controller = HomeDataController.getInstance(this.context);
        // The context must implement BrowserNavigator, or this cast throws during construction.
        host = (BrowserNavigator) context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views are compared as LinearLayout, matching the cast in destroyItem, so the item
        // layout's root must be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        ImageView imageView;
        if (items.get(position) instanceof CampaignBean.CampaignData) {
            final CampaignBean.CampaignData campaign = (CampaignBean.CampaignData) items.get(position);
            itemView = inflater.inflate(R.layout.quick_services_image_viewpager_item, container, false);
            imageView = (ImageView) itemView.findViewById(R.id.card_imageView);
            String imageUrl = campaign.getCarousel_img();
            if (imageUrl != null) {
                // Glide caches both the source and the transformed image on disk and center-crops
                // the result. A null URL leaves the image view as it was inflated.
                com.bumptech.glide.Glide.with(context).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop().into(imageView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = campaign.getRedirectURL();
                    String title = campaign.getTitle();
                    Integer launch_intent = campaign.getLaunch_intent();
                    Integer multiWindow = campaign.getMultiWindows();
                    Integer refresh = campaign.getSwipe_refresh();
                    Integer isVfs = campaign.getVfs();
                    boolean interstitialStart = false;
                    // A null interstitial flag counts as off. Only a value of 1 turns it on.
                    if (campaign.getIad_start() != null) {
                        interstitialStart = campaign.getIad_start() == 1;
                    }
                    boolean interstitialClose = false;
                    if (campaign.getIad_close() != null) {
                        interstitialClose = campaign.getIad_close() == 1;
                    }
                    boolean bannerAd = campaign.getBanner_ad() == 1;
                    // A campaign passes its own launch, VFS, multi-window, refresh and ad flags.
                    host.openUrl(url, title, true, interstitialStart, interstitialClose, launch_intent, 0, isVfs, multiWindow, refresh, false, bannerAd);
                    Analytics.logEvent(title, "ServicesNew");
                }
            });
        } else if (items.get(position) instanceof ScandidBean.CarouselList) {
            final ScandidBean.CarouselList carousel = (ScandidBean.CarouselList) items.get(position);
            itemView = inflater.inflate(R.layout.quick_services_image_viewpager_item, container, false);
            imageView = (ImageView) itemView.findViewById(R.id.card_imageView);
            String imageUrl = carousel.getCarouselImg();
            if (imageUrl != null) {
                com.bumptech.glide.Glide.with(context).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop().into(imageView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = carousel.getRedirectURL();
                    String title = carousel.getTitle();
                    // A carousel uses fixed values in the same positions. Interstitials are off,
                    // launch intent is 0, VFS is 1, multi-window and refresh are 0, and the banner
                    // is off.
                    host.openUrl(url, title, true, false, false, 0, 0, 1, 0, 0, false, false);
                    Analytics.logEvent(title, "ServicesNew");
                }
            });
        }
        // The view is added to the container and also returned as the key object that
        // isViewFromObject compares.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout layout = (LinearLayout) object;
        container.removeView(layout);
    }
}
