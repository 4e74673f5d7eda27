/*
 * Backs the category popup that a folder row opens. The constructor loads that category's apps
 * from HomeDataController once, and each app is shown as an icon and a title. Tapping an app
 * dismisses the popup and launches the app through the hosting BrowserNavigator, with the same
 * API-level split and analytics events as QuickAccessAdapter's app rows.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SeeAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context context;
    private BrowserNavigator launcher;
    private HomeDataController controller;
    /**
     * Replaced in the constructor by the controller's list, which getItemCount treats as empty
     * when it is null.
     */
    List<TopAppsBean.QuickAccess> items = new ArrayList<>();
    private String TAG = SeeAllAdapter.class.getSimpleName();
    Dialog dialog;
    private AppSettings prefs;
    private String aaid;

    /**
     * context must also implement BrowserNavigator; dialog is the popup that closes when an app is
     * picked.
     */
    public SeeAllAdapter(Context context, Dialog dialog, String category) {
        this.dialog = dialog;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.launcher = (BrowserNavigator) this.context;
        this.controller = HomeDataController.getInstance(context);
        prefs = AppSettings.getInstance(this.context);
        // Fetched once, when the popup's adapter is built.
        items =  this.controller.getTopAppsByCategory(category);
        aaid = prefs.getFacebookAdId();

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.see_all_default_item_layout, parent, false);
        return new SeeAllViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopAppsBean.QuickAccess application = items.get(position);
        SeeAllViewHolder viewholder = (SeeAllViewHolder) holder;
        // trim is called on the title directly, so every app in the category must have a non-null
        // title here.
        viewholder.title.setText(application.getTitle().trim());

        String imageURL = application.getImageURL();
        // With no URL, the Glide load is cleared and the drawable removed, so recycled holders do
        // not show a stale icon.
        if (imageURL != null)
            Glide.with(this.context).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewholder.image);
        else {
            Glide.clear(viewholder.image);
            viewholder.image.setImageDrawable(null);
        }

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url_app = application.getLaunchURL();
                String title_app = application.getTitle();
                String icon_app = application.getImageURL();
                String bkcolor_app = application.getBackground_color();
                Integer intersStart_app = application.getInterstitial_startAd();
                Integer intersClose_app = application.getInterstitial_closeAd();
                Integer landscape_app = application.getLandscape();
                Integer multimedia_app = application.getMultimedia();
                Integer videofullscreen_app = application.getVideoFullScreen();
                Integer swipe_app = application.getSwipe_refresh();

                // Same aaid parameter as in QuickAccessAdapter; equals is called on title_app
                // here, so the title must be non-null.
                if(title_app.equals("FaceBook")){
                    url_app = url_app.concat("&aaid="+aaid);
                }
                // The popup is dismissed first, and the app is launched after it.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // On Lollipop and later, openApp receives both the start and close interstitial
                // settings; older versions fall back to openUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launcher.openApp(url_app,title_app,icon_app,intersStart_app,intersClose_app, bkcolor_app,landscape_app,multimedia_app,videofullscreen_app,swipe_app);
                }else {
                    launcher.openUrl(url_app,multimedia_app,videofullscreen_app,swipe_app);
                }
                Analytics.logEvent(title_app, "Apps");
                Analytics.logEvent("App_Launches", "Summary");

            }
        });
    }

    @Override
    public final int getItemCount() {
        // A null list from the controller counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public final class SeeAllViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public SeeAllViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.home_apps_text);
            image = (ImageView) view.findViewById(R.id.home_apps_default_img_id);
        }
    }
}
