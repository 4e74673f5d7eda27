/*
 * Feeds a home-screen grid that mixes app shortcuts, category folders, section headers and one ad
 * slot. updateItems copies the app list and calls refreshDisplayList. That method asks
 * HomeDataController to build the mixed row list and stores it twice: as allItems, the unfiltered
 * source, and as displayItems, the rows the grid shows. It also installs a span lookup that
 * stretches headers and ads across the row. getItemViewType maps each row object to a type code,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and wires clicks
 * that launch an app or open a category popup. AppFilter narrows allItems by title on a worker
 * thread and swaps the result into displayItems.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.ads.vmax.AdCallback;
import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the AdCallback to AdManager.createAdView in the constructor.
 */
public class QuickAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdCallback {
    private static final String TAG = QuickAccessAdapter.class.getSimpleName();
    /**
     * Monitor held by AppFilter while it copies allItems and the lists taken from it.
     */
    private final Object lock = new Object();
    RecyclerView recyclerView;
    TextView titleView;
    List<AppItemBean> appItems;
    /**
     * Unfiltered rows from the last refreshDisplayList; every AppFilter pass starts from this
     * list.
     */
    List<Object> allItems = null;
    List<TopAppsBean.QuickAccess> topApps;
    /**
     * Raw result of controller.buildAppList, which is then copied into both allItems and
     * displayItems.
     */
    ArrayList<Object> filteredItems = null;
    /**
     * One ad view shared by every ad row; it is moved between row containers rather than created
     * per row.
     */
    VmaxAdView vmaxAdView = null;
    private Context context;
    private BrowserNavigator launcher;
    /**
     * Rows the grid currently binds: a fresh copy of filteredItems after a refresh, or the list
     * AppFilter last published.
     */
    private List<Object> displayItems = null;
    private LayoutInflater inflater;
    private HomeDataController controller;
    private GridLayoutManager layoutManager;
    private AppSettings prefs;
    private AppFilter filter;
    /**
     * Ad id read once from settings in the constructor and appended to one app's launch URL on
     * click.
     */
    private String aaid;
    public QuickAccessAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        // The context must be an object implementing BrowserNavigator, or this cast throws
        // ClassCastException.
        this.launcher = (BrowserNavigator) this.context;
        this.layoutManager = layoutManager;
        controller = HomeDataController.getInstance(context);
        prefs = AppSettings.getInstance(context);
        aaid = prefs.getFacebookAdId();
        inflater = LayoutInflater.from(context);
        // AdManager is initialised before the ad view is created from it.
        AdManager.init(this.context);
        vmaxAdView = AdManager.createAdView(this);

    }



    /**
     * Replaces the app list with a copy of items and rebuilds the rows for listType; no notify
     * call is made here, so the caller has to refresh the grid.
     */
    public final void updateItems(List<AppItemBean> items,int listType) {
        if (appItems != null)
            appItems.clear();

        // The copy keeps later changes to the caller's list from reaching the adapter.
        appItems = new ArrayList<>(items);
        refreshDisplayList(listType);
    }



    /**
     * A View can have only one parent, so the shared ad view must be detached from its current row
     * before addView puts it in another, or addView throws IllegalStateException.
     */
    public final void removeAdView() {
        if (vmaxAdView != null && vmaxAdView.getParent() != null) {
            ((ViewGroup) vmaxAdView.getParent()).removeView(vmaxAdView);
        }
    }

    public final int getAppCount() {
        return appItems != null ? appItems.size() : 0;
    }

    /**
     * Rebuilds allItems and displayItems from appItems and listType, and reinstalls the span
     * lookup, which reads displayItems at layout time.
     */
    public final void refreshDisplayList(int listType) {
        // buildAppList yields the mixed list of headers, folder names, ads and apps that both
        // copies below come from.
        filteredItems = this.controller.buildAppList(listType,appItems);
        // Ads and headers take the full row, apps one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Span 4 fills a row only while the grid has 4 columns. The lookup indexes the
                // rows shown, which a search narrows.
                return displayItems.size() > 0 && (displayItems.get(position) instanceof AdItem) || (displayItems.get(position) instanceof HeaderItem) ? 4 : 1;
            }
        });

        if (this.allItems != null)
            this.allItems.clear();

        // Keeping two separate copies means a filter result published into displayItems never
        // shrinks allItems, the list the filter searches.
        this.allItems = new ArrayList(this.filteredItems);

        if (displayItems != null)
            displayItems.clear();

        // Until a filter publishes a result, the grid shows every row.
        displayItems = new ArrayList(filteredItems);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes come from getItemViewType: 0 header, 1 own app, 2 sponsored app, 3 category
        // folder, 4 ad.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.top_apps_default_item_layout, parent, false);
            viewHolder = new AppViewHolder(view);
        } else if (viewType == 2) {
            // Own and sponsored apps share one layout and differ only in holder class and bind
            // logic.
            View view = inflater.inflate(R.layout.top_apps_default_item_layout, parent, false);
            viewHolder = new SponsoredAppViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.top_apps_folderview_list_header, parent, false);
            viewHolder = new FourImageViewHolder(view);
        } else if (viewType == 4) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.apps_adparent_item, parent, false);
            viewHolder = new AdViewHolder(view);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.top_apps_default_list_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public final int getItemViewType(int position) {
        // The checks run in order. A String is a folder (3) and an AdItem is an ad (4). An
        // AppItemBean is 1 when getType() is 1 and 2 otherwise, so an item with type 0 binds as
        // sponsored. A HeaderItem is 0 and anything else -1.
        return displayItems.get(position) instanceof String ? 3 : displayItems.get(position) instanceof AdItem ? 4 : (!(displayItems.get(position) instanceof AppItemBean) ? (displayItems.get(position) instanceof HeaderItem) ? 0 : -1 : ((AppItemBean) displayItems.get(position)).getType() == 1 ? 1 : 2);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FourImageViewHolder) {
            // A folder row's object is its category name, used both as the title and as the lookup
            // key for its apps.
            FourImageViewHolder logoViewHolder = (FourImageViewHolder) holder;
            final String headerTitle = (String) displayItems.get(position);
            logoViewHolder.title.setText(headerTitle);
            // topApps is a field that each folder bind overwrites; the click listener below uses
            // headerTitle, not topApps.
            topApps = this.controller.getTopAppsByCategory(headerTitle);
            if (topApps != null) {
                if (topApps.size() > 0) {
                    // Each of the first four apps that has a non-empty image URL makes the tiles
                    // up to its own position visible and loads its icon. A later match overrides
                    // the visibility an earlier one set, so three apps with images leave tiles one
                    // to three visible and the fourth invisible.
                    if (topApps.get(0) != null && !topApps.get(0).getImageURL().isEmpty()) {
                        ((FourImageViewHolder) holder).firstImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).secondImage.setVisibility(View.INVISIBLE);
                        ((FourImageViewHolder) holder).thirdImage.setVisibility(View.INVISIBLE);
                        ((FourImageViewHolder) holder).fourthImage.setVisibility(View.INVISIBLE);
                        Glide.with(this.context).load(topApps.get(0).getImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(logoViewHolder.firstImage);
                    }
                }

                if (topApps.size() > 1) {
                    if (topApps.get(1) != null && !topApps.get(1).getImageURL().isEmpty()) {
                        ((FourImageViewHolder) holder).firstImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).secondImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).thirdImage.setVisibility(View.INVISIBLE);
                        ((FourImageViewHolder) holder).fourthImage.setVisibility(View.INVISIBLE);
                        Glide.with(this.context).load(topApps.get(1).getImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(logoViewHolder.secondImage);
                    }
                }

                if (topApps.size() > 2) {
                    if (topApps.get(2) != null && !topApps.get(2).getImageURL().isEmpty()) {
                        ((FourImageViewHolder) holder).firstImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).secondImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).thirdImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).fourthImage.setVisibility(View.INVISIBLE);
                        Glide.with(this.context).load(topApps.get(2).getImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(logoViewHolder.thirdImage);
                    }
                }
                if (topApps.size() > 3) {
                    if (topApps.get(3) != null && !topApps.get(3).getImageURL().isEmpty()) {
                        ((FourImageViewHolder) holder).firstImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).secondImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).thirdImage.setVisibility(View.VISIBLE);
                        ((FourImageViewHolder) holder).fourthImage.setVisibility(View.VISIBLE);
                        Glide.with(this.context).load(topApps.get(3).getImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(logoViewHolder.fourthImage);
                    }

                }

                // Tapping a folder opens a dialog listing every app of that category through
                // SeeAllAdapter.
                logoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Show every app of this category in a popup grid
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.home_seeall_popup);
                            dialog.setCanceledOnTouchOutside(true);

                            // recyclerView and titleView are fields, so they point into the most
                            // recently opened dialog.
                            recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                            titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                            titleView.setText(headerTitle);
                            // Three columns here, with a layout manager separate from the main
                            // grid's.
                            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            SeeAllAdapter adapter = new SeeAllAdapter(context, dialog, headerTitle);
                            recyclerView.setAdapter(adapter);
                            // Replaces the dialog window's default background with a transparent
                            // one when the window exists.
                            if (dialog.getWindow() != null)
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.show();
                        } catch (Exception e) {
                            // Any exception while building the dialog is printed and the tap has
                            // no further effect.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (holder instanceof AppViewHolder) {
                if(displayItems.isEmpty())
                    return;
                // Own apps are read through their TopAppsBean.QuickAccess form.
                final TopAppsBean.QuickAccess quickAccess = ((AppItemBean)displayItems.get(position)).getAsOtherApp();
                AppViewHolder otherAppViewHolder = (AppViewHolder) holder;
                if (quickAccess.getTitle() != null)
                    otherAppViewHolder.title.setText(quickAccess.getTitle().trim());

                String imageURL = quickAccess.getImageURL();
                // With no URL, the pending Glide load is cleared and the drawable removed, so a
                // recycled holder does not keep another app's icon.
                if (imageURL != null)
                    Glide.with(this.context).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(otherAppViewHolder.image);
                else {
                    Glide.clear(otherAppViewHolder.image);
                    otherAppViewHolder.image.setImageDrawable(null);
                }

                // The listener captures quickAccess, so it launches the app bound at this moment;
                // each rebind installs a new listener.
                otherAppViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url_app = quickAccess.getLaunchURL();
                        String title_app = quickAccess.getTitle();
                        String icon_app = quickAccess.getImageURL();
                        String bkcolor_app = quickAccess.getBackground_color();
                        Integer start_inters_app = quickAccess.getInterstitial_startAd();
                        Integer close_inters_app = quickAccess.getInterstitial_closeAd();
                        Integer landscape_app = quickAccess.getLandscape();
                        Integer multimedia_app = quickAccess.getMultimedia();
                        Integer videofullscreen_app = quickAccess.getVideoFullScreen();
                        Integer swipe_app = quickAccess.getSwipe_refresh();

                        // For one exact title, the stored ad id is appended as an aaid parameter;
                        // the & separator fits a launch URL that already has a query string.
                        if("FaceBook".equals(title_app)){
                            url_app = url_app.concat("&aaid="+aaid);
                        }

                        // On Lollipop (API 21) and later the app opens with its full
                        // configuration. Older versions call openUrl with only the URL and the
                        // multimedia, fullscreen and swipe flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            launcher.openApp(url_app,title_app,icon_app,start_inters_app,  close_inters_app, bkcolor_app,landscape_app,multimedia_app,videofullscreen_app,swipe_app);
                        }else {
                            launcher.openUrl(url_app,multimedia_app,videofullscreen_app,swipe_app);
                        }
                        // Each launch logs two events: one under the app title and one counting
                        // all launches.
                        Analytics.logEvent(title_app, "Apps");
                        Analytics.logEvent("App_Launches", "Summary");

                    }
                });

            }


            if (holder instanceof SponsoredAppViewHolder) {
                if(displayItems.isEmpty())
                    return;
                // Sponsored apps are read through TopAppsNewBean.QuickAccess, which has one
                // interstitial setting instead of start and close ones.
                final TopAppsNewBean.QuickAccess quickAccess = ((AppItemBean)displayItems.get(position)).getAsSponsoredApp();
                SponsoredAppViewHolder sponsoredAppViewHolder = (SponsoredAppViewHolder) holder;
                if (quickAccess.getTitle() != null)
                    sponsoredAppViewHolder.title.setText(quickAccess.getTitle().trim());

                String imageURL = quickAccess.getImageURL();
                if (imageURL != null)
                    Glide.with(this.context).load(imageURL).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(sponsoredAppViewHolder.image);
                else {
                    Glide.clear(sponsoredAppViewHolder.image);
                    sponsoredAppViewHolder.image.setImageDrawable(null);
                }

                sponsoredAppViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Navigate
                        String url_app = quickAccess.getLaunchURL();
                        String title_app = quickAccess.getTitle();
                        String icon_app = quickAccess.getImageURL();
                        String bkcolor_app = quickAccess.getBackground_color();
                        Integer inters_app = quickAccess.getInterstitial_ad();
                        Integer landscape_app = quickAccess.getLandscape();
                        Integer multimedia_app = quickAccess.getMultimedia();
                        Integer videofullscreen_app = quickAccess.getVideoFullScreen();
                        Integer swipe_app = quickAccess.getSwipe_refresh();

                        if("FaceBook".equals(title_app)){
                            url_app = url_app.concat("&aaid="+aaid);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The single interstitial value goes in the start slot, and the close
                            // slot is fixed at 0.
                            launcher.openApp(url_app,title_app,icon_app,inters_app,0, bkcolor_app,landscape_app,multimedia_app,videofullscreen_app,swipe_app);
                        }else {
                            launcher.openUrl(url_app,multimedia_app,videofullscreen_app,swipe_app);
                        }
                        Analytics.logEvent(title_app, "Apps");
                        Analytics.logEvent("App_Launches", "Summary");

                    }
                });

            }

            if (holder instanceof AdViewHolder) {
                // The ad view is detached from its previous row first, so only the most recently
                // bound ad row shows it.
                removeAdView();
                if (vmaxAdView != null) {
                    ((AdViewHolder) holder).adContainer.addView(vmaxAdView);
                }
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // Header rows show the text stored in their HeaderItem.
                HeaderItem headerItem = (HeaderItem) displayItems.get(position);
                headerHolder.headerText.setText(headerItem.text);
            }
        }

    }

    @Override
    public final int getItemCount() {
        // Zero before the first refreshDisplayList, while displayItems is still null.
        return displayItems != null ? displayItems.size() : 0;
    }


    /**
     * Created on first use and reused after that.
     */
    public final Filter getFilter() {
        if (filter == null)
            filter = new AppFilter();
        return filter;
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.header);
        }
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public AppViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.top_apps_text);
            image = (ImageView) view.findViewById(R.id.top_apps_default_img_id);
        }
    }

    public final class SponsoredAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public SponsoredAppViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.top_apps_text);
            image = (ImageView) view.findViewById(R.id.top_apps_default_img_id);
        }
    }

    public final class FourImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView firstImage;
        public ImageView secondImage;
        public ImageView thirdImage;
        public ImageView fourthImage;
        public TextView title;
        public FourImageViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.top_apps_text);
            firstImage = (ImageView) view.findViewById(R.id.top_apps_default_img_id1);
            secondImage = (ImageView) view.findViewById(R.id.top_apps_default_img_id2);
            thirdImage = (ImageView) view.findViewById(R.id.top_apps_default_img_id3);
            fourthImage = (ImageView) view.findViewById(R.id.top_apps_default_img_id4);
        }
    }

    public final class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;
        public AdViewHolder(View view) {
            super(view);
            this.adContainer = (LinearLayout) view.findViewById(R.id.apps_vmax_parent);
        }
    }

    /**
     * Marker object with no data; placing one in the row list makes a full-width ad row.
     */
    public static final class AdItem {

    }

    /**
     * Row holding a section title; like AdItem, it spans the full row.
     */
    public static final class HeaderItem {
        String text;

        public HeaderItem(String text) {
            this.text = text;
        }
    }

    public final class AppFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Each pass restarts from a copy of allItems, so a longer query is never applied to an
            // already narrowed list. performFiltering runs on a worker thread, so it works on its
            // own copy and leaves displayItems, which the main thread binds, to publishResults.
            List<Object> items;
            synchronized (lock) {
                items = new ArrayList<>(allItems);
            }


            // A null or empty query returns a copy of all rows, which restores the unfiltered
            // grid.
            if (prefix != null && prefix.length() != 0) {
                // Query and titles are both lowercased with the default locale, so matching
                // ignores case.
                String prefixString = prefix.toString().toLowerCase();
                List<Object> values;

                synchronized (lock) {
                    values = new ArrayList<>(items);
                }

                final int count = values.size();
                final ArrayList<Object> newValues = new ArrayList();


                for (int i = 0; i < count; i++) {
                    // Folders, ads and headers are dropped whenever the query is non-empty, so
                    // search results contain only app rows.
                    if (values.get(i) instanceof String || values.get(i) instanceof AdItem || values.get(i) instanceof HeaderItem) {
                        continue;
                    }

                    String title = null;
                    // The title comes from the form that matches the item's type: 1 for own apps,
                    // 0 for sponsored. Any other type leaves title null, and the row is skipped.
                    if (((AppItemBean) values.get(i)).getType() == 1)
                        title = ((AppItemBean) values.get(i)).getAsOtherApp().getTitle();
                    if (((AppItemBean) values.get(i)).getType() == 0)
                        title = ((AppItemBean) values.get(i)).getAsSponsoredApp().getTitle();

                    if (title != null) {
                        title = title.toLowerCase();
                    } else {
                        continue;
                    }


                    // Substring match on the whole lowercased title; for example, the query "ma"
                    // matches "Street Maps".
                    if (!title.contains(prefixString)) {
                        final String[] words = title.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].contains(prefixString)) {
                                newValues.add(values.get(k));
                                break;
                            }
                        }
                    } else {
                        newValues.add(values.get(i));
                    }
                }

                // The result becomes displayItems while allItems stays untouched, so clearing the
                // query brings every row back.
                results.values = newValues;
                results.count = newValues.size();
            } else {
                List<Object> list;
                synchronized (lock) {
                    list = new ArrayList<>(items);
                }
                results.values = list;
                results.count = list.size();
            }
            return results;
        }


        @Override
        protected final void publishResults(CharSequence cs, FilterResults results) {
            // Runs on the main thread and replaces displayItems wholesale; the span lookup reads
            // displayItems, so spans follow the filtered rows.
            displayItems = (List<Object>) results.values;
            notifyDataSetChanged();
        }
    }
}
