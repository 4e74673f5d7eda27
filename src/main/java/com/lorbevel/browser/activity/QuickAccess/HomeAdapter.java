/*
 * Backs the browser home screen's grid list, which mixes quick-access app tiles, a language
 * header, a state header, a horizontal row of regional apps, news cards, ad slots and a loading
 * footer. setData asks HomeDataController to build one mixed item list from the app list, the news
 * list and the chosen state, creates fresh ad views and installs a span lookup so that every row
 * except plain app tiles fills the full width. getItemViewType maps each item's class to a numeric
 * code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills the row
 * and attaches click handlers that open pages through the BrowserNavigator and log Analytics
 * events. The state and language pickers save the choice in AppSettings and ask HomeFragment to
 * reload news. addNewsItems appends later pages before a new progress footer.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevel.browser.activity.ads.vmax.AdCallback;
import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.utils.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter passes itself as the AdCallback to every ad view it creates in loadAds.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements AdCallback {

    private static final String TAG = HomeAdapter.class.getSimpleName();
    TextView titleView;
    private BrowserNavigator navigator;
    /**
     * Mixed row list, in display order, that every positional lookup reads: String headers,
     * StateItem, HomeAppsBean.QuickAccess tiles, QuickAccessItem, NewsAdItemBean and ProgressItem.
     */
    List<Object> objects ;
    /**
     * State names from HomeDataController, sorted alphabetically in setData and shown in the same
     * order by showStatePicker.
     */
    List<String> states = new ArrayList<>();
    /**
     * Set to true once any setData call finds the saved state name in the list. No shown code sets
     * it back to false.
     */
    private boolean stateFound = false;
    Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Ad views indexed by ad slot. The slot number comes from NewsAdItemBean.getAdPosition through
     * the view type, so AdViewHolder.position indexes this list.
     */
    ArrayList<VmaxAdView> adViews;

    private HomeDataController newsController;
    private AppSettings prefs;
    List<NewsAdItemBean> newsList;
    List<HomeAppsBean.QuickAccess> appList;


    private String selectedTitle;
    private String selectedLanguage;
    private Context context;
    private String selectedState;
    private GridLayoutManager layoutManager;
    /**
     * Static, so it is shared by all adapter instances, and each constructor call replaces it.
     */
    private static QuickAccessManager quickAccessManager;
    RecyclerView recyclerView;
    HomeFragment fragment;

    /**
     * Parts of the most recent news item's age, written by each news-card bind and read right
     * after it to choose the date label.
     */
    int days, hours, minutes, seconds;
    long  timeDiff;

    private Integer defaultId = -1;
    private String aaid;
    /**
     * Position of the row bound last, exposed through getPosition.
     */
    private int currentPosition;

    /**
     * The context must implement BrowserNavigator, because the cast below throws
     * ClassCastException otherwise. It also supplies the inflater, the settings and the data
     * controller.
     */
    public HomeAdapter(HomeFragment fragment,Context context, GridLayoutManager layoutManager)
    {
        this.appList=null;
        this.newsList=null;
        this.objects = new ArrayList<>();
        this.states = new ArrayList<>();
        this.dialog = null;
        this.adViews = new ArrayList<>();

        this.context = context;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        prefs =  AppSettings.getInstance(context);
        this.layoutManager = layoutManager;
        navigator = (BrowserNavigator)context;
        newsController = HomeDataController.getInstance(context);
        prefs = AppSettings.getInstance(context);
        aaid = prefs.getFacebookAdId();
        // Creates the QuickAccessManager that the two pickers use to save their choices.
        quickAccessManager = new QuickAccessManager(this.context);
    }

    /**
     * Rebuilds the whole row list. It copies both input lists, picks the state, replaces the ad
     * views, then asks the controller for the combined list. Neither argument may be null, because
     * the ArrayList copy constructor throws on null.
     */
    public final void setData(List<HomeAppsBean.QuickAccess> list, List<NewsAdItemBean> newsList)
    {
        // Starts from the saved city name. The lines below may replace it with the first sorted
        // state.
        selectedState = prefs.getNewCityName();

        if(appList!=null){appList.clear();}
        appList = new ArrayList<>(list);

        if(this.newsList!=null){this.newsList.clear();}
        this.newsList = new ArrayList<>(newsList);

        // When the controller returns no names, states and selectedState stay as they were, and
        // the saved name is passed on to buildHomeList unchanged.
        List<String> items = newsController.getStateNames();
        if(items!=null && !items.isEmpty())
        {
            if(states !=null) { states.clear();}
            states = new ArrayList<>(items);

            if(!states.isEmpty()) {

                // Sorting comes before the fallback, so states.get(0) is the alphabetically first
                // name. For example, with [Goa, Assam] and a saved name that is not in the list,
                // "Assam" is chosen.
                Collections.sort(states);

                for (int i = 0; i < states.size(); i++) {
                    if (states.get(i).equals(selectedState)) {
                        stateFound = true;
                    }
                }

                // The fallback runs only while stateFound is false. Because the flag is a field, a
                // match from an earlier call also skips it.
                if (!stateFound) {
                    selectedState = states.get(0);
                }
            }
        }

        // Old ad views are taken out of their containers before loadAds replaces the list, so no
        // container keeps showing a view that is no longer tracked.
        detachAdViews();
        loadAds();

        // The controller decides the order and the mix of headers, tiles, news and ads. The result
        // is copied so that later edits to objects do not touch the controller's list.
        ArrayList<Object> updatedList = new  ArrayList<>(newsController.buildHomeList(selectedState, appList, this.newsList));

        // An empty result keeps the previous objects list and the previous span lookup.
        if(!updatedList.isEmpty()) {
            final ArrayList<Object> objs = updatedList;
            // The lookup captures the objs snapshot from this call. addNewsItems later installs
            // its own lookup that reads the live objects list.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Headers, state rows, regional rows, news and ad items and the footer take 4
                    // spans. Any other item, which means a plain app tile, takes 1 span. A
                    // position past the end of the snapshot returns 0.
                    return position >= objs.size() ? 0 : (objs.get(position) instanceof String
                            || objs.get(position) instanceof QuickAccessItem
                            || objs.get(position) instanceof StateItem
                            || objs.get(position) instanceof NewsAdItemBean
                            ||objs.get(position) instanceof ProgressItem
                    ) ? 4 : 1;
                }
            });

                if(objects !=null) { objects.clear();}
                objects = new ArrayList<>(updatedList);
        }
    }

    /**
     * Creates prefs.getVMaxNewsAdCount() fresh ad views, one for each ad slot. A count of zero or
     * less leaves the list empty.
     */
    private void loadAds() {

        if(adViews != null) { adViews.clear();}
        adViews = new ArrayList<>();

        int maxAd = prefs.getVMaxNewsAdCount();
        for(int i=0;i<maxAd;i++)
        {
            AdManager manager = AdManager.getInstance(context);
            // Passing this registers the adapter as the callback for each ad view's events.
            VmaxAdView adView = manager.createAdView(this);
            adViews.add(adView);
        }
    }

    /**
     * Removes each ad view from the parent it was last added to. Android refuses to add a view
     * that still has a parent to another container, so this has to happen before the views are
     * reused or dropped.
     */
    public final void detachAdViews() {

        if (!adViews.isEmpty()) {

            for (int i = 0; i < adViews.size(); i++) {
                if (adViews.get(i) != null && adViews.get(i).getParent() != null) {
                    ((ViewGroup) adViews.get(i).getParent()).removeView(adViews.get(i));
                }
            }
        }
    }

    /**
     * Builds a holder for each code from getItemViewType. A code that no branch matches returns
     * null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView;
        RecyclerView.ViewHolder viewHolder = null;

        // Code 2 is a plain app tile, which getItemViewType returns for any item whose class it
        // does not otherwise recognise.
        if (viewType == 2) {
            itemLayoutView = inflater.inflate(R.layout.home_apps_default_item_layout, parent, false);
            viewHolder = new AppViewHolder(itemLayoutView);
        }
        else if (viewType == 3) {
            itemLayoutView = inflater.inflate(R.layout.home_regional_apps_recycleview, parent, false);
            viewHolder = new RegionalAppsViewHolder(itemLayoutView);
        }
        else if (viewType == 0) {
            itemLayoutView = inflater.inflate(R.layout.home_apps_default_list_header, parent, false);
            viewHolder = new LanguageHeaderViewHolder(itemLayoutView);
        }
        else if (viewType == 1) {
            itemLayoutView = inflater.inflate(R.layout.home_apps_default_list_city_header, parent, false);
            viewHolder = new CityHeaderViewHolder(itemLayoutView);
        }
        else if (viewType == 4) {
            itemLayoutView = inflater.inflate(R.layout.home_imageview_item, parent, false);
            viewHolder = new NewsCardViewHolder(itemLayoutView);
        }
        else if(viewType/10 == 5)
        {
            // ad view types carry the ad index in the last digit
            int position = viewType % 10;
            // For example, view type 53 gives 53 / 10 = 5, so this branch is taken, and 53 % 10 =
            // 3, so the holder is bound to adViews.get(3).
            itemLayoutView = inflater.inflate(R.layout.home_adparent_item, parent, false);
            AdViewHolder adHolder = new AdViewHolder(itemLayoutView);
            adHolder.position = position;
            viewHolder = adHolder;
        }
        else if (viewType == 6) {
            itemLayoutView = inflater.inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(itemLayoutView);
        }


        // Codes not handled above, such as -1 for a NewsAdItemBean whose type is neither 0 nor 2,
        // reach this line with viewHolder still null.
        return viewHolder;
    }

    /**
     * Class checks run top to bottom. News items with type 0 map to 4, those with type 2 map to 50
     * plus the ad position, and other types map to -1.
     */
    @Override
    public final int getItemViewType(int position) {
        // Ad rows get a separate code for each slot, so RecyclerView only reuses an ad holder for
        // the same slot. That keeps the slot stored in onCreateViewHolder correct.
        return objects.get(position) instanceof String ? 0
                : objects.get(position) instanceof StateItem ? 1
                : objects.get(position) instanceof NewsAdItemBean ?
                (((NewsAdItemBean) objects.get(position)).getType() == 0) ? 4 :
                        (((NewsAdItemBean) objects.get(position)).getType() == 2) ? (50 +((NewsAdItemBean) objects.get(position)).getAdPosition()) : -1
                : objects.get(position) instanceof QuickAccessItem ? 3
                : objects.get(position) instanceof ProgressItem ? 6
                : 2;
    }

    /**
     * Returns the last position passed to onBindViewHolder, which is not necessarily the one on
     * screen.
     */
    public final int getPosition() {
        return this.currentPosition;
    }

    /**
     * Each branch matches a holder class from onCreateViewHolder and casts objects.get(position)
     * to the item type that getItemViewType mapped to that class.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Updated on every bind, including rebinds during scrolling.
        currentPosition = position;

        if(holder instanceof LanguageHeaderViewHolder) {

            final LanguageHeaderViewHolder languageHeaderViewHolder = (LanguageHeaderViewHolder) holder;
            languageHeaderViewHolder.languageHeaderView.setAllCaps(true);
            languageHeaderViewHolder.headerView.setAllCaps(true);

            // For "russia", any case, the language label is hidden and language changes are
            // disabled. The header instead shows the international-news text.
            if (prefs.getChangeCountry().equalsIgnoreCase("russia")) {
                ((LanguageHeaderViewHolder) holder).languageHeaderView.setVisibility(View.INVISIBLE);
                ((LanguageHeaderViewHolder) holder).headerView.setText(fragment.getResources().getString(R.string.home_fragment_international_news));
                ((LanguageHeaderViewHolder) holder).changeLanguageLayout.setEnabled(false);

            }else
            {

                ((LanguageHeaderViewHolder) holder).languageHeaderView.setVisibility(View.VISIBLE);
                ((LanguageHeaderViewHolder) holder).languageHeaderView.setText(prefs.getNewLanguageName());
                ((LanguageHeaderViewHolder) holder).changeLanguageLayout.setEnabled(true);
                ((LanguageHeaderViewHolder) holder).headerView.setText(fragment.getResources().getString(R.string.home_fragment_change_language));

            }


            // Clicking the layout or the label both open the same language picker.
            languageHeaderViewHolder.changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguagePicker();
                    Analytics.logEvent("Change language","Browser_Regional");
                }
            });
            languageHeaderViewHolder.languageHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguagePicker();
                    Analytics.logEvent("Change language","Browser_Regional");
                }
            });
        }
        else if(holder instanceof CityHeaderViewHolder) {

            CityHeaderViewHolder cityHeaderViewHolder = (CityHeaderViewHolder) holder;

            // Safe only because code 1, and so this holder, is produced only for StateItem rows.
            final StateItem stateItem = (StateItem) objects.get(position);
            cityHeaderViewHolder.cityNameView.setText(stateItem.name);

            cityHeaderViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStatePicker();
                    Analytics.logEvent("State select","Browser_Regional");
                }
            });

            // "See all" opens a three-column grid dialog of regional apps, titled with the current
            // selectedState.
            cityHeaderViewHolder.seeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.home_seeall_popup);
                        // The dialog's RecyclerView and title are stored in the adapter fields
                        // recyclerView and titleView, replacing any earlier ones.
                        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                        titleView.setText(selectedState);
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                        recyclerView.setLayoutManager(layoutManager);

                        // The dialog itself is passed to the adapter, with the flag true here and
                        // false for the inline regional row.
                        RegionalAppsAdapter quickAccessAdapter = new RegionalAppsAdapter(context,dialog,true);
                        recyclerView.setAdapter(quickAccessAdapter);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            DialogStyler.applyStyle(context,dialog);
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Logged whether or not the dialog could be shown, because the try block
                    // catches every exception.
                    Analytics.logEvent(stateItem.name,"Browser_Regional");
                }
            });

        }
        else if (holder instanceof NewsCardViewHolder) {

            final NewsCardViewHolder mHolder = ((NewsCardViewHolder) holder);
            final NewsAdItemBean newsItem = (NewsAdItemBean) objects.get(position);

            // A card's image, video flag, date, title, source and post id all come from
            // getAsProduct().
            String newsImageUrl = newsItem.getAsProduct().getImageUrl();

            String newsVideoCode = newsItem.getAsProduct().getVideoCode();
            String newsPublishDate = newsItem.getAsProduct().getPublishedDate();

            try {
                // The news option chooses the date format. "pv" dates carry no zone and are
                // shifted, while other feeds use a pattern with a zone name.
                if(prefs.getNewsOption().equalsIgnoreCase("pv")) {
                    // Now is formatted and then parsed back with the same pattern, so both dates
                    // are in the same units. The formatting also drops the milliseconds.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String nowText = simpleDateFormat.format(new Date());
                    Date publishDate = simpleDateFormat.parse(newsPublishDate);
                    Date now = simpleDateFormat.parse(nowText);
                    // publish time is shifted by 5 h 30 min
                    timeDiff = now.getTime()-(publishDate.getTime() + 19800000);
                }else {
                    // Pattern for text such as "Mon Jan 05 10:00:00 GMT+05:30 2015", where z reads
                    // the zone.
                    DateFormat simpleDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",
                            Locale.US);
                    String nowText = simpleDateFormat.format(new Date());
                    // The "IST" zone name is rewritten as an explicit offset before parsing, so z
                    // reads a fixed +05:30 offset.
                    newsPublishDate = newsPublishDate.replaceAll("IST", "GMT+05:30");
                    Date publishDate = simpleDateFormat.parse(newsPublishDate);
                    Date now = simpleDateFormat.parse(nowText);
                    timeDiff = now.getTime() - publishDate.getTime();
                }

                // Splits timeDiff into whole days, hours, minutes and seconds. For example,
                // 9,000,000 ms gives 0 days, 9,000,000 / 3,600,000 = 2 hours, 1,800,000 / 60,000 =
                // 30 minutes and 0 seconds. If parsing throws, these fields keep the values from
                // the previous bind.
                days = (int) (timeDiff / (1000 * 60 * 60 * 24));
                hours = (int) ((timeDiff - (1000L * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                minutes = (int) (timeDiff - (1000L * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                seconds = (int) ((timeDiff - (1000L * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * minutes)) / 1000);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Falls back to the small image when the main URL is null. When both are null, no
            // Glide load is started for this bind.
            if(newsImageUrl == null) {
                newsImageUrl = newsItem.getAsProduct().getImageUrlSmall();
            }
            if (newsImageUrl != null) {
                Glide
                        .with(context)
                        .load(newsImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(mHolder.imageView);
            }

            // Only the video code "99" shows the play overlay.
            if (newsVideoCode != null && newsVideoCode.equals("99")) {
                mHolder.playButton.setVisibility(View.VISIBLE);
            } else {
                mHolder.playButton.setVisibility(View.GONE);
            }

            mHolder.titleView.setText(newsItem.getAsProduct().getTitle());
            mHolder.sourceView.setText(newsItem.getAsProduct().getSource());

            // The checks run in order and each later match overwrites the text, so any whole day
            // wins, then any whole hour. 26 h shows "- 1 day", 2 h 30 min shows "- 2 hr", 20 min
            // shows "- 20 mins", and 0 to 15 min shows "- now".
            if (timeDiff <1) {
                mHolder.dateView.setText("- now");
            }
            if(minutes>=0 && minutes<=15){
                mHolder.dateView.setText("- now");
            }
            if(minutes>15) {
                mHolder.dateView.setText("- " + minutes+" mins");
            }
            if(hours>0) {
                mHolder.dateView.setText("- " +hours +" hr");
            }
            if(days>0) {
                mHolder.dateView.setText("- " +days +(days == 1 ? " day" : " days"));
            }

            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // For "pv" feeds the post id is a suffix appended to the configured base URL.
                    // Otherwise it is used as the URL as it is.
                    String postId = newsItem.getAsProduct().getPostId();
                    if (prefs.getNewsOption().equalsIgnoreCase("pv")) {
                        postId = prefs.getPublicVibeUrl() + postId;
                    }

                    String title = newsItem.getAsProduct().getTitle();

                    // Layout mode 1 opens through the long openUrl form with the title, and any
                    // other value uses the short form.
                    if (prefs.getPublicVibeLayout() == 1) {
                        navigator.openUrl(postId,title,true,false,false, 1,0,0,0,0,true,false);
                    } else {
                        navigator.openUrl(postId,0,0,0);
                    }
                    Analytics.logEvent("News_Clicks","Summary");
                }
            });
        }
        else if (holder instanceof AdViewHolder) {

            // The slot was fixed in onCreateViewHolder from the view type.
            int adSlot = ((AdViewHolder) holder).position;

            // The ad view is detached from its old container first. Without that, addView below
            // would fail once a recycled or rebuilt row shows the same ad again.
            if (!adViews.isEmpty() && adViews.get(adSlot) != null && adViews.get(adSlot).getParent() != null) {
                ((ViewGroup) adViews.get(adSlot).getParent()).removeView(adViews.get(adSlot));
            }

            // Assumes the slot is below adViews.size(). An ad position at or above VMaxNewsAdCount
            // would throw IndexOutOfBoundsException here.
            VmaxAdView view =  adViews.get(((AdViewHolder) holder).position);
            if(view != null) {
                ((AdViewHolder) holder).adContainer.addView(view);
            }
        }
        else if (holder instanceof AppViewHolder) {

                // Code 2 items are cast straight to HomeAppsBean.QuickAccess. Any other
                // unrecognised class that ends up in objects would throw ClassCastException here.
                final HomeAppsBean.QuickAccess quickAccess = (HomeAppsBean.QuickAccess) objects.get(position);

                String quickAccessImgURL;
                AppViewHolder mHolder = (AppViewHolder) holder;

                // A value of 0 uses the primary image and title. Any other value uses the
                // alternate ones, and the click handler makes the same choice for the URL.
                if(quickAccess.getAlternateUrl2()==0) {
                    quickAccessImgURL = quickAccess.getImageURL();
                    mHolder.titleView.setText(quickAccess.getTitle().trim());
                }else {
                    quickAccessImgURL = quickAccess.getAlternate_image_url();
                    mHolder.titleView.setText(quickAccess.getAlternate_title().trim());
                }

                // Clearing Glide and the drawable on a null URL stops a recycled holder from
                // showing the previous tile's icon.
                if (quickAccessImgURL != null) {

                    Glide
                            .with(context)
                            .load( quickAccessImgURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(mHolder.imageView);
                }else {
                    Glide.clear(mHolder.imageView);
                    mHolder.imageView.setImageDrawable(null);
                }

                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Flags read on every click, so changes to the bean after binding are
                        // picked up.
                        Integer alternateUrl=quickAccess.getAlternateUrl2();
                        Integer intentStatus = quickAccess.getLaunch_intent();
                        Integer webViewStatus = quickAccess.getWebview_status();
                        Integer cacheStatus = quickAccess.getMultimedia();
                        Integer fullScreenStatus = quickAccess.getVideoFullScreen();
                        Integer multiWindowStatus = quickAccess.getMultiWindows();
                        Integer swipeRefreshStatus = quickAccess.getSwipe_refresh();
                        // Only a value of exactly 1 turns on the banner ad.
                        boolean isBannerAd = (quickAccess.getBanner_ad() == 1);
                        String url="";

                        // Primary entries always open a URL, either through the long openUrl form
                        // when webview_status is 1 or through the short form otherwise.
                        if(alternateUrl==0) {
                            url = quickAccess.getLaunchURL();

                            selectedTitle = quickAccess.getTitle();
                            // The third argument is false here and true on the alternate path
                            // below.
                            if (webViewStatus == 1) {
                                navigator.openUrl(url,selectedTitle, false, false, false, intentStatus, cacheStatus, fullScreenStatus, multiWindowStatus, swipeRefreshStatus,false,isBannerAd);

                            } else {
                                navigator.openUrl(url, cacheStatus, fullScreenStatus, swipeRefreshStatus);
                            }
                        }
                        else
                        {
                            url = quickAccess.getAlternate_launch_url();

                            selectedTitle = quickAccess.getAlternate_title();
                            // When is_url_app is 1, the alternate launch URL is treated as an
                            // Android package name, not as a web address.
                            if (quickAccess.getIs_url_app() == 1)
                            {
                                String appPackage = url;

                                // Installed apps open through the navigator using the package
                                // name. Otherwise the store page for that package is opened.
                                if(DeviceUtils.isAppInstalled(context, appPackage))
                                {
                                    navigator.openUrl(appPackage);
                                }
                                else {
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                                    } catch (ActivityNotFoundException anfe) {
                                        // If no activity handles the market scheme, the same
                                        // details page is opened as an https link.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                                    }
                                }
                            }else {

                                if (webViewStatus == 1) {
                                    navigator.openUrl(url,selectedTitle, true, false, false, intentStatus, cacheStatus, fullScreenStatus, multiWindowStatus, swipeRefreshStatus,false,isBannerAd);

                                } else {
                                    navigator.openUrl(url, cacheStatus, fullScreenStatus, swipeRefreshStatus);
                                }
                            }

                        }
                        if(selectedTitle.equals("Facebook"))
                        {
                            url=url.concat("&aaid="+aaid);
                        }

                        // Any non-zero value shows an interstitial after the navigation call
                        // above.
                        if(quickAccess.getInterstitial_ad()!=0)
                        {
                            AdManager manager = AdManager.getInstance(context);
                            manager.showInterstitial(context);
                        }

                        Integer id = Integer.parseInt(quickAccess.getID());

                        Analytics.logEvent(selectedTitle, "Browser_HotSeat");
                    }
                });
            }
            else if(holder instanceof RegionalAppsViewHolder)
            {
                RegionalAppsViewHolder mHolder = (RegionalAppsViewHolder)holder;
                // Passes the adapter's dialog field, which is null until showStatePicker has been
                // opened at least once.
                RegionalAppsAdapter quickAccessAdapter = new RegionalAppsAdapter(context,dialog,false);
                mHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                mHolder.recyclerView.setAdapter(quickAccessAdapter);
                mHolder.recyclerView.setNestedScrollingEnabled(false);

            }
    }

    /**
     * Treats a null list as empty.
     */
    @Override
    public final int getItemCount() {
        return objects != null ? objects.size() : 0;
    }

    /**
     * Opens a list dialog of the sorted state names. A tap saves the choice, reloads news if the
     * network is up and saves the settings through QuickAccessManager.
     */
    public final void showStatePicker() {

        final ArrayAdapter<String> adapter;

        try {
            // Stored in the field, so the latest state dialog is also the one given to inline
            // RegionalAppsAdapter instances bound afterwards.
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.home_statelist_popup);
            ListView listView = (ListView) dialog.findViewById(R.id.listView);
            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);

            // Case-sensitive matches here. The language header in onBindViewHolder checks "russia"
            // ignoring case.
            if(prefs.getChangeCountry().equals("Bangladesh")){
                titleView.setText("Select item");
            }else if(prefs.getChangeCountry().equals("russia")) {
                titleView.setText("Select item");
            }else {
                titleView.setText("Select state");
            }

            // Items appear in the same order as in states, which setData sorts.
            adapter = new ArrayAdapter<String>(context, R.layout.listview_language_item);
            for (int i = 0; i < states.size(); i++) {
                adapter.add(states.get(i));
            }
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    selectedState = adapter.getItem(i);

                    // The "Other Indian States" entry is stored as "All India", and that value is
                    // what gets saved and sent to the fragment.
                    if (selectedState != null && selectedState.equalsIgnoreCase("Other Indian States")) {
                        selectedState = "All India";
                    }
                    prefs.setNewCityName(selectedState);

                    // The choice is saved before this check, so it persists even without a
                    // network. Only the reload is skipped, and a toast is shown instead.
                    if (DeviceUtils.isNetworkAvailable(context)) {
                        fragment.resetPaging();
                        fragment.loadNewsForRegion();
                    } else {
                        Toast.makeText(context, "Please check the Network Connection", Toast.LENGTH_SHORT).show();
                    }
                    // Passes the old and new city and language names from AppSettings. This runs
                    // whether or not the reload started.
                    quickAccessManager.saveStateSettings(prefs.getOldCityName(),prefs.getOldLanguageName(),prefs.getNewCityName(),prefs.getNewLanguageName());
                    dialog.dismiss();
                }
            });

            if (dialog != null && dialog.getWindow() != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogStyler.applyStyle(context,dialog);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the loading footer row (code 6). It binds nothing.
     */
    protected final class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Shows a fixed list of news languages. A tap saves the language, reloads the feed if the
     * network is up and saves the settings.
     */
    public final void showLanguagePicker() {

        try{
            final Dialog languagePopup = new Dialog(context);
            languagePopup.setContentView(R.layout.home_statelist_popup);
            final ListView lvState = (ListView) languagePopup.findViewById(R.id.listView);
            final TextView titleView = (TextView) languagePopup.findViewById(R.id.dialog_title);
            titleView.setText("Select News Language");

            // Uses the same row layout as the state picker.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listview_language_item);

            List<String> languages = new ArrayList<String>();
            languages.add("Bengali");
            languages.add("English");
            languages.add("Gujarati");
            languages.add("Hindi");
            languages.add("Kannada");
            languages.add("Malayalam");
            languages.add("Marathi");
            languages.add("Tamil");
            languages.add("Telugu");

            List<String> languages2 = new ArrayList<String>();
            languages2.add("Bengali");
            languages2.add("English");
            languages2.add("Hindi");

            // Exact match on "India" gives all nine languages. Any other country gets the
            // three-language list.
            if(prefs.getChangeCountry().equals("India"))
            {
                for(int i=0;i<languages.size();i++)
                {
                    adapter.add(languages.get(i));
                }
            }else {
                for(int i=0;i<languages2.size();i++)
                {
                    adapter.add(languages2.get(i));
                }
            }

            lvState.setAdapter(adapter);

            lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    selectedLanguage = adapter.getItem(i);
                    // Saved before the network check, so the choice persists even when no reload
                    // happens.
                    prefs.setNewLanguageName(selectedLanguage);
                    if (DeviceUtils.isNetworkAvailable(context)) {

                        fragment.resetPaging();
                        fragment.loadNewsFeed(true,true);
                    } else {
                        Toast.makeText(context, "Please check the Network Connection", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on every choice, online or not.
                    quickAccessManager.saveLanguageSettings(prefs.getOldLanguageName(),prefs.getNewLanguageName());
                    languagePopup.dismiss();
                }
            });

            // The dialog is shown only when it has a window. Otherwise it is built but never
            // displayed.
            if(languagePopup.getWindow()!=null) {
                languagePopup.setCanceledOnTouchOutside(true);
                languagePopup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogStyler.applyStyle(context, languagePopup);
                languagePopup.show();
            }
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Marker item for the loading footer. addNewsItems expects one at the end of objects.
     */
    public static final class ProgressItem {
        public ProgressItem() {
        }
    }

    /**
     * Holder for a plain quick-access tile: a title and an icon.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView imageView;

        public AppViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.home_apps_text);
            imageView=(ImageView) view.findViewById(R.id.home_apps_default_img_id);
        }
    }

    /**
     * Holder for the language row. Its header colour is chosen once, when the holder is created.
     */
    public final class LanguageHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;
        public TextView languageHeaderView;
        public LinearLayout changeLanguageLayout;

        public LanguageHeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.header);
            languageHeaderView = (TextView) view.findViewById(R.id.language_header);
            changeLanguageLayout = (LinearLayout)view.findViewById(R.id.layout_change_language);

            // Partner devices get a different header colour from all other devices.
            if(DeviceUtils.isPartnerDevice()){
                headerView.setTextColor(context.getResources().getColor(R.color.micromax_orange));
            }else {
                headerView.setTextColor(context.getResources().getColor(R.color.venus_blue));
            }
        }
    }

    /**
     * Holder for the state row: the city name, the state picker area and the "see all" link.
     */
    public final class CityHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;
        public TextView seeAllView;

        private TextView cityNameView;
        private LinearLayout stateLayout;
        private FrameLayout seeAllLayout;

        public CityHeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.header);
            seeAllView = (TextView) view.findViewById(R.id.see_all);
            cityNameView = (TextView) view.findViewById(R.id.city_name);
            stateLayout = (LinearLayout)view.findViewById(R.id.layout_state);

            seeAllLayout = (FrameLayout)view.findViewById(R.id.layout_see_all);
            // Partner devices get their own link colour and border drawable.
            if(DeviceUtils.isPartnerDevice()){
                seeAllView.setTextColor(context.getResources().getColor(R.color.micromax_orange));
                stateLayout.setBackground(context.getDrawable(R.drawable.mregion_border));
            }else {
                seeAllView.setTextColor(context.getResources().getColor(R.color.venus_blue));
                stateLayout.setBackground(context.getDrawable(R.drawable.region_border));
            }

        }
    }

    /**
     * Holder for a news card: image, play overlay, title, source and age label.
     */
    public final class NewsCardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView sourceView;
        ImageView imageView;
        ImageView playButton;

        public NewsCardViewHolder(View view) {
            super(view);

            playButton = (ImageView) view.findViewById(R.id.VideoPreviewPlayButton);
            imageView = (ImageView) view.findViewById(R.id.card_imageView);
            titleView = (TextView) view.findViewById(R.id.card_title);
            sourceView = (TextView) view.findViewById(R.id.card_source);
            dateView = (TextView) view.findViewById(R.id.card_publishDate);
        }
    }

    /**
     * Holder for an ad row. adContainer receives the VmaxAdView for the slot in position.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;
        /**
         * Ad slot index, set once in onCreateViewHolder from the view type's last digit.
         */
        public int position;
        public AdViewHolder(View view) {
            super(view);
            adContainer = (LinearLayout)view.findViewById(R.id.home_vmax_parent);
        }
    }

    /**
     * Holder for the inline regional apps row, which onBindViewHolder fills as a horizontal list.
     */
    public final class RegionalAppsViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        public RegionalAppsViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }

    /**
     * Item wrapper that takes a full-width row, mapped to the regional apps row (code 3).
     */
    public static final class QuickAccessItem {
        HomeAppsBean.QuickAccess quickAccess;

        public QuickAccessItem(HomeAppsBean.QuickAccess quickAccess) {
            this.quickAccess = quickAccess;
        }
    }

    /**
     * Item for the state header row. The name field is the text bound into cityNameView.
     */
    public static final class StateItem {
        String name;

        public StateItem(String name) {
            this.name = name;
        }
    }

    /**
     * Removes the last row unconditionally. On an empty list, remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public final void removeLastItem() {
        objects.remove(objects.size() - 1);
    }

    /**
     * Appends a page of news. It first drops the trailing item, which is assumed to be the
     * ProgressItem footer, then adds the new items and a fresh footer, so the list still ends with
     * a footer.
     */
    public final void addNewsItems(List<NewsAdItemBean> newsItems) {

        // If the last row is not a ProgressItem, that row is lost here.
        removeLastItem();
        objects.addAll(newsItems);
        objects.add(new ProgressItem());

        // This lookup reads the live objects list instead of a snapshot, so it stays correct as
        // further pages are added. The span rules are the same as in setData.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position >= objects.size() ? 0 : ( objects.get(position) instanceof  String ||

                        objects.get(position) instanceof QuickAccessItem ||
                        objects.get(position) instanceof StateItem ||
                        objects.get(position) instanceof NewsAdItemBean ||
                        objects.get(position) instanceof ProgressItem ) ? 4 : 1 ;
            }});
    }
}
