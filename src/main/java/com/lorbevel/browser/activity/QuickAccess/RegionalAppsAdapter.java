/*
 * Lists the regional quick-access apps for the city saved in AppSettings inside a RecyclerView,
 * and opens the tapped app through the hosting BrowserNavigator. The item list is read once in the
 * constructor from HomeDataController, so changes to the city or the stored apps appear only in a
 * new adapter. The seeAll flag picks one of two item layouts, and both supply the views
 * ItemViewHolder looks up by id. A tap dismisses the optional dialog, opens the link, may show an
 * interstitial ad and logs an analytics event.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public final class RegionalAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<HomeAppsBean.QuickAccess> items = new ArrayList<>();
    Context context;
    Dialog dialog;
    private LayoutInflater inflater;
    private BrowserNavigator navigator;
    private HomeDataController dataManager;
    private AppSettings preferences;
    boolean seeAll;

    public RegionalAppsAdapter(Context context,Dialog dialog,boolean seeAll) {
        this.dialog = dialog;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The cast requires the context to implement BrowserNavigator; any other context throws
        // ClassCastException here.
        navigator = (BrowserNavigator) context;
        dataManager = HomeDataController.getInstance(context);
        preferences = AppSettings.getInstance(context);
        items = dataManager.getAppsByState(preferences.getNewCityName());
        this.seeAll=seeAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (seeAll) {
            view = this.inflater.inflate(R.layout.see_all_default_item_layout,parent, false);
        } else {
            view=this.inflater.inflate(R.layout.home_regional_apps_list_item,parent, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeAppsBean.QuickAccess quickAccess = items.get(position);
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // Only the displayed title is trimmed. Navigation and logging use the raw title, and a
        // null title throws on trim.
        viewHolder.title.setText(quickAccess.getTitle().trim());
        String imageURL = quickAccess.getImageURL();

        if (imageURL != null) {
            Glide.with(context)
                    .load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.image);
        } else {
            // Clearing the Glide request stops an earlier load on a recycled holder from filling
            // in an old image after the holder is bound to an item with no URL.
            Glide.clear(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String launchURL = quickAccess.getLaunchURL();
                String title = quickAccess.getTitle();
                Integer launch_intent = quickAccess.getLaunch_intent();
                Integer multimedia = quickAccess.getMultimedia();
                Integer videoFullScreen = quickAccess.getVideoFullScreen();
                Integer multiWindows =quickAccess.getMultiWindows();
                Integer swipe_refresh = quickAccess.getSwipe_refresh();
                // Only a banner_ad value of 1 enables the banner; 0, 2 or any other value disables
                // it.
                boolean bannerAd=quickAccess.getBanner_ad()==1;
                Integer webViewStatus = quickAccess.getWebview_status();
                // A null dialog is allowed, for an adapter used outside a dialog.
                if(dialog!=null)
                dialog.dismiss();
                // A webview status of 1 uses the full openUrl form with title, intent and window
                // flags. Any other value uses the short form with only the URL, multimedia,
                // full-screen and swipe settings.
                if (webViewStatus == 1) {
                    navigator.openUrl(launchURL, title, false, false, false, launch_intent, multimedia, videoFullScreen, multiWindows, swipe_refresh, false, bannerAd);

                } else {
                    navigator.openUrl(launchURL, multimedia, videoFullScreen, swipe_refresh);
                }
                // Any non-zero interstitial flag shows the ad, not only 1.
                if (quickAccess.getInterstitial_ad() != 0) {
                    AdManager.getInstance(context).showInterstitial(context);
                }
                // The event name joins state and title with a hyphen; for example, state "Goa" and
                // title "News" give "Goa-News".
                Analytics.logEvent(quickAccess.getStateName()+ "-" + title, "Browser_Regional");
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list from getAppsByState shows as an empty list.
        return items != null ? items.size() : 0;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Both layouts must contain these ids, or the fields stay null and binding fails.
            title = (TextView) itemView.findViewById(R.id.home_apps_text);
            image = (ImageView) itemView.findViewById(R.id.home_apps_default_img_id);
        }

    }


}
