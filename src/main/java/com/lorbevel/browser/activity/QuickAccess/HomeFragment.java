/*
 * Shows a grid of quick-access app shortcuts followed by a news feed in one RecyclerView. It fills
 * them first from HomeDataController's in-memory lists or from AppCache, then from the network.
 * The news source depends on the news option in settings. With "pv", an access token is fetched
 * whenever the saved day differs from today, and then loadPublicVibeNews runs; any other option
 * goes through loadNewsPoints. The endless-scroll listener, swipe-to-refresh, the 30-minute
 * RefreshTask timer and the response callbacks all share isLoading, pageIndex, hasMoreData and
 * nextBatchId. resetPaging must come before a full reload so that the response replaces the list
 * instead of appending to it. Version notifications reload the home apps, and a successful load
 * passes the new table version on to VersionStore.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorbevel.browser.activity.QuickAccess.listeners.AppVersionNotifier;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppsCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.ContentApiStore;
import com.lorbevel.browser.activity.QuickAccess.listeners.VersionStore;
import com.lorbevel.browser.activity.dialog.LinkActionHandler;
import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.NewsPointBean;
import com.lorbevel.browser.beans.PublicVibeBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;
import com.lorbevel.browser.pagination.EndlessScrollListener;
import com.venus.browser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/* Fragment for displaying the user's Quick Access content. */
public class HomeFragment extends Fragment implements AppsCallback {

    SwipeRefreshLayout swipeContainer;
    ImageButton moveTopButton;
    HomeAdapter adapter = null;
    RecyclerView recyclerView;
    AppVersionNotifier appVersionNotifier = null;
    ContentApiStore contentApiStore = null;
    /**
     * Static, so there is one timer for all instances. onCreateView cancels any earlier timer
     * before scheduling a new one, and onDestroy cancels whichever timer is current.
     */
    static Timer refreshTimer;
    /**
     * Self reference, handed to the adapter's constructor.
     */
    private HomeFragment fragment;
    private HomeDataController dataManager;
    private AppSettings settings;
    LinkActionHandler progressHelper;
    /**
     * isLoading is true while a scroll-triggered page request is outstanding and is cleared by
     * every response or error. hasMoreData becomes true once pageIndex reaches pageLimit, and the
     * scroll listener returns it from isLastPage to stop paging.
     */
    private boolean isLoading = false, hasMoreData = false;
    //maximum number of pages to load
    private int pageLimit = 10;
    //current page number
    private int pageIndex = 1;
    SimpleDateFormat dateFormat;
    /**
     * nextBatchId is the cursor returned by the public vibe feed and sent with the next request;
     * the swipe handler sets it back to "0". currentDate is today in dd-MM-yyyy form, compared
     * with the day stored in settings.
     */
    String nextBatchId ="0", currentDate;
    /**
     * retryCount is reset to 1 at the start of each load and raised on each non-successful
     * response. Retries continue while it is below maxRetries, so a load makes at most 5 attempts:
     * 1, then 2 to 5.
     */
    int retryCount = 1, maxRetries = 5;
    /**
     * Snaps its target to the top of the list; it is created only when a context is available.
     */
    RecyclerView.SmoothScroller topScroller;
    private GridLayoutManager layoutManager;
    /**
     * Version from the latest two-argument onNotified, forwarded to VersionStore after the home
     * apps are saved.
     */
    private VersionBean.TableVersion tableVersion;

    /**
     * Builds the view and wires paging, refresh and scroll-to-top. It shows any data already held,
     * registers for version notifications and starts the periodic refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.home_fragment, container, false);
        dataManager = HomeDataController.getInstance(getContext());
        fragment = this;
        progressHelper = new LinkActionHandler();
        settings = AppSettings.getInstance(getActivity());
        swipeContainer = v.findViewById(R.id.swipeContainer);
        moveTopButton = v.findViewById(R.id.moveTop);
        // Outside debug mode the active news option follows the latest option, so the source
        // chosen in loadNewsFeed tracks it.
        if (!settings.isDebugStatus()) {
            if (!settings.getLatestNewsOption().equals(settings.getNewsOption())) {
                settings.setNewsOption(settings.getLatestNewsOption());
            }
        }
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        recyclerView = v.findViewById(R.id.recyclerView);
        // The grid has 4 spans, and the adapter receives the same layout manager.
        layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(fragment, getContext(), layoutManager);
        // Register the adapter to the RecyclerView.
        recyclerView.setAdapter(adapter);
        // onLoadMore raises pageIndex before loading, so the response takes the append branch.
        // isLoading keeps the listener from firing again until a callback clears it.
        // getMinItemCount reports pageLimit (10).
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            protected void onLoadMore() {
                isLoading = true;
                pageIndex = pageIndex + 1;
                loadNewsFeed(false, false);
            }

            @Override
            public int getMinItemCount() {
                return pageLimit;
            }

            @Override
            public boolean isLastPage() {
                // Returns hasMoreData, which becomes true once pageIndex is at least pageLimit.
                // For example, after page 10 loads, no more pages are requested.
                return hasMoreData;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Prefers the controller's in-memory list; otherwise it reads AppCache and copies the
        // result into the controller's list so later code sees it.
        List<HomeAppsBean.QuickAccess> homeApps;
        if (dataManager.getHomeApps() != null && dataManager.getHomeApps().size() > 0) {
            homeApps = dataManager.getHomeApps();
        } else {
            homeApps = AppCache.getInstance(getContext()).getHomeApps();
            if (homeApps != null && !homeApps.isEmpty()) {
                dataManager.getHomeApps().addAll(homeApps);
            }
        }

        List<NewsDataBean> newsData;
        if (dataManager.getNews() != null && dataManager.getNews().size() > 0) {
            newsData = dataManager.getNews();
        } else {
            newsData = AppCache.getInstance(getContext()).getNews();
            if (newsData != null && !newsData.isEmpty()) {
                dataManager.getNews().addAll(newsData);
            }
        }

        // Each news item is wrapped as NewsAdItemBean(0, item, -1), the same wrapping every loader
        // in this class uses before handing items to the adapter.
        if (!homeApps.isEmpty() || !newsData.isEmpty()) {
            List<NewsAdItemBean> adItems = new ArrayList<>();
            for (int i = 0; i < newsData.size(); i++) {
                adItems.add(new NewsAdItemBean(0, newsData.get(i), -1));
            }

            adapter.setData(homeApps, adItems);
            adapter.notifyDataSetChanged();
        }
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the paging and the batch cursor makes the reload fetch the first page
                // and replace the list instead of appending. The handler also asks
                // QuickAccessManager to fetch table versions.
                resetPaging();
                nextBatchId = "0";
                loadNewsFeed(false, true);
                new QuickAccessManager(getContext()).fetchTableVersions(true, false, false, false);
            }
        });

        appVersionNotifier = AppVersionNotifier.getInstance(getContext());
        // Removed again in onDestroy.
        appVersionNotifier.addListener(this);

        // refresh the news feed automatically at regular intervals
        Handler threadHandler = new Handler();
        // A Handler created with no arguments binds to the current thread's Looper, which here is
        // the UI thread. RefreshTask runs on the Timer's background thread and posts through this
        // handler, so each timed reload touches views on the UI thread.
        RefreshTask refreshTimerTask = new RefreshTask(this, threadHandler);

        // Only one schedule stays active even if the view is created again. With a delay of 0, the
        // first run also does the initial load.
        if (refreshTimer != null ) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        // run now and then every 30 minutes
        refreshTimer.schedule(refreshTimerTask, 0, 1800000);

        if (getContext() != null) {
            topScroller = new LinearSmoothScroller(getContext())
            {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
        }

        moveTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumping to position 30 first and then smooth-scrolling to 0 keeps the animation
                // to at most about 30 rows, however far down the list is.
                topScroller.setTargetPosition(0);
                layoutManager.scrollToPosition(30);
                layoutManager.startSmoothScroll(topScroller);
                moveTopButton.setVisibility(View.INVISIBLE);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While dragging near the top (adapter position 15 or less) the button is hidden.
                // Each time scrolling stops, a hide is posted for 2 seconds later.
                switch(newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (adapter.getPosition() <= 15) {
                            moveTopButton.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveTopButton.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);  // two seconds
                    break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement shows the button, but the check below hides it again near
                // the top. A purely horizontal scroll (dy 0) leaves it unchanged.
                if (dy > 0) {
                    moveTopButton.setVisibility(View.VISIBLE);
                }
                else if (dy < 0) {
                    moveTopButton.setVisibility(View.VISIBLE);
                }
                if (adapter.getPosition() <= 15) {
                    moveTopButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        return v;
    }

    /**
     * Returns paging to page 1 and clears both flags, so the next response replaces the list.
     * nextBatchId is left as is; the swipe handler resets it itself.
     */
    public final void resetPaging() {
        isLoading = false;
        hasMoreData = false;
        pageIndex = 1;
    }

    /**
     * Jumps without animation and hides the scroll-to-top button.
     */
    public final void scrollToTop() {
        layoutManager.scrollToPosition(0);
        moveTopButton.setVisibility(View.INVISIBLE);
    }

    /* Callback from AppVersionNotifier with the two table versions to compare. */
    @Override
    public void onNotified(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {
        // The field keeps newVersion; it is saved only after a successful home apps load, so a
        // failed load is tried again at the next version check.
        this.tableVersion = newVersion;
        /* If the hs version changed or no home apps are shown, reload the home items,
        unless the cp version changed too; a changed cp version goes to ContentApiStore. */

        if (!oldVersion.getHsVersion().equals(newVersion.getHsVersion()) || adapter == null
                || (adapter.appList != null ? adapter.appList.size() : 0) == 0){
            if (!oldVersion.getCpVersion().equals(newVersion.getCpVersion())) {
                contentApiStore = ContentApiStore.getInstance(getContext());
                contentApiStore.addListener(this);
            } else {
                loadHomeItems();
            }
        } else {
            // The home data needs no reload here, but a changed cp version still registers this
            // fragment with ContentApiStore.
            if (!oldVersion.getCpVersion().equals(newVersion.getCpVersion())) {
                contentApiStore = ContentApiStore.getInstance(getContext());
                contentApiStore.addListener(this);
            }
        }
    }

    @Override
    public void onNotified() {
        loadHomeItems();
    }

    private void loadHomeItems() {
        // Requests the apps for the customer name in settings. Only a response with error code 0
        // and a non-empty list changes anything. A failure in the callback, such as a null body,
        // is caught and printed, and onError does nothing.
        HomeDataController.loadHomeApps(new RequestCallback<HomeAppsBean>() {

            @Override
            public void onResponse(ServiceResponse<HomeAppsBean> response) {
                try {
                    HomeAppsBean homeApps = response.body();
                    if (homeApps.getErrorCode() == 0) {
                        ArrayList<HomeAppsBean.QuickAccess> homeList = homeApps.getData();
                        if (!homeList.isEmpty()) {
                            // The news currently held by the controller is rewrapped so the
                            // adapter gets both lists together.
                            List<NewsDataBean> newsData = dataManager.getNews();
                            List<NewsAdItemBean> adItems = new ArrayList<>();
                            for (int i = 0; i < newsData.size(); i++) {
                                adItems.add(new NewsAdItemBean(0, newsData.get(i), -1));
                            }
                            // The controller list is emptied and the cache deleted before saving,
                            // so old entries do not remain next to the new ones.
                            if (dataManager.getHomeApps() != null && dataManager.getHomeApps().size() > 0) {
                                dataManager.getHomeApps().clear();
                            }
                            //start of delete any older cache
                            AppCache.getInstance(getContext()).deleteHomeApps();
                            dataManager.saveHomeApps(getContext(), homeList);
                            adapter.setData(homeList, adItems);
                            adapter.notifyDataSetChanged();
                            // Runs after the save and the adapter update, so VersionStore hears of
                            // the version only once the new list is in place.
                            VersionStore.getInstance().notifyListeners(tableVersion);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
            }

        }, settings.getCustomerName());
    }

    /**
     * Maps the city name in settings to a language, stores the language name, then dispatches like
     * loadNewsFeed with progress and toast turned on. For example, "Karnataka" gives "Kannada"
     * with id 5; Andhra Pradesh and Telangana keep the starting id 2; unknown names fall back to
     * Hindi with id 3.
     */
    public final void loadNewsForRegion() {
        int langId = 2;
        switch (settings.getNewCityName()) {
            case "United Kingdom":
            case "Other Indian States":
            case "All India":
            case "English":
            case "Delhi NCR Region":
                settings.setNewLanguageName("English");
                langId = 1;
                break;
            case "Andhra Pradesh":
            case "Telangana":
                settings.setNewLanguageName("Telugu");
                break;
            case "Delhi":
                settings.setNewLanguageName("Hindi");
                langId = 3;
                break;
            case "TamilNadu":
                settings.setNewLanguageName("Tamil");
                langId = 4;
                break;
            case "Karnataka":
                langId = 5;
                settings.setNewLanguageName("Kannada");
                break;
            case "Kerala":
                langId = 6;
                settings.setNewLanguageName("Malayalam");
                break;
            case "Bengali":
            case "West Bengal":
                langId = 7;
                settings.setNewLanguageName("Bengali");
                break;
            case "Maharashtra":
                langId = 8;
                settings.setNewLanguageName("Marathi");
                break;
            case "Gujarat":
                langId = 9;
                settings.setNewLanguageName("Gujarati");
                break;
            // Orissa and Punjab depend on the news option: with "pv" they use Hindi (3), otherwise
            // the regional language with id 0. The id reaches only the pv path; loadNewsPoints
            // receives the lowercased language name instead.
            case "Orissa": {
                if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                    langId = 3;
                    settings.setNewLanguageName("Hindi");
                } else {
                    langId = 0;
                    settings.setNewLanguageName("Odia");
                }
            }
            break;
            case "Punjab": {
                if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                    langId = 3;
                    settings.setNewLanguageName("Hindi");
                } else {
                    langId = 0;
                    settings.setNewLanguageName("Punjabi");
                }
            }
            break;
            default:  langId = 3; settings.setNewLanguageName("Hindi"); break;
        }

        retryCount = 1;
        currentDate = dateFormat.format(new Date());

        if (settings.getNewsOption().equalsIgnoreCase("pv")) {
            // The day is saved right after the asynchronous token request is sent.
            // requestAccessToken's failure callbacks clear it again, so the next load asks for a
            // token anew.
            if (!settings.getTodayDate().equals(currentDate)) {
                requestAccessToken(langId, true, true);
                settings.setTodayDate(currentDate);
            } else {
                loadPublicVibeNews(langId, true, true, settings.getApiKey());
            }
        } else {
            loadNewsPoints(settings.getNewLanguageName().toLowerCase(), true, true);
        }
    }
   /* GET NEWS */
    public final void loadNewsFeed(boolean showProgress, boolean showToast) {
        // Maps the stored language name back to an id. Names without a case, such as Odia, Punjabi
        // or an unknown name, get 3.
        int langId;
        switch (settings.getNewLanguageName()) {
            case "English": langId = 1; break;
            case "Telugu": langId=  2; break;
            case "Hindi": langId = 3; break;
            case "Malayalam": langId = 6;break;
            case "Kannada": langId = 5; break;
            case "Tamil": langId = 4; break;
            case "Bengali": langId = 7; break;
            case "Marathi": langId = 8; break;
            case "Gujarati": langId = 9; break;
            default: langId = 3; break;
        }

        retryCount = 1;
        currentDate = dateFormat.format(new Date());

        if (settings.getNewsOption().equalsIgnoreCase("pv")) {
            if (!settings.getTodayDate().equals(currentDate)) {
                requestAccessToken(langId, showProgress, showToast);
                settings.setTodayDate(currentDate);
            } else {
                loadPublicVibeNews(langId, showProgress, showToast, settings.getApiKey());
            }
        } else {
            loadNewsPoints(settings.getNewLanguageName().toLowerCase(), showProgress, showToast);
        }
    }

    /**
     * Sends the partner name and secret key as a JSON string. On success the token is stored as
     * the api key and public vibe news loads with it. An unsuccessful response or an error clears
     * the saved day, forcing a new token request on the next load. A JSONException while building
     * the parameters is only printed.
     */
    public final void requestAccessToken(final Integer langId, final boolean showProgress, final boolean showToast) {
        JSONObject params = new JSONObject();
        try {
            params.put("partnerName", "example partner");
            params.put("secretKey", settings.getSecretKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HomeDataController.fetchAccessToken(new RequestCallback<AccessTokenBean.Response>() {

            @Override
            public void onResponse(ServiceResponse<AccessTokenBean.Response> response) {
                if (response.isSuccessful()) {
                    AccessTokenBean.Response serverResponse = response.body();
                    settings.setApiKey(serverResponse.getAcessToken());
                    // The token comes straight from the response, so this load does not depend on
                    // the settings write above.
                    loadPublicVibeNews(langId, showProgress, showToast, serverResponse.getAcessToken());
                } else {
                    settings.setTodayDate("");
                }
            }

            @Override
            public void onError(Throwable error) {
                settings.setTodayDate("");
            }
        }, params.toString());
    }

    /**
     * Builds the response callback, then sends the request only when apiKey is non-empty. The
     * progress dialog opens only on the first attempt (retryCount 1), so retries do not show it
     * again.
     */
    public final void loadPublicVibeNews(final Integer langId, final boolean showProgress, final boolean showToast, String apiKey) {

        RequestCallback<PublicVibeBean> requestCallback = new RequestCallback<PublicVibeBean>() {

            @Override
            public void onResponse(ServiceResponse<PublicVibeBean> response) {
                // Cleared on every response so the scroll listener can trigger the next page.
                isLoading = false;
                try {
                    if (response.code() == 200) {
                        PublicVibeBean bean = response.body();
                        List<PublicVibeBean.BucketsBean> posts = bean.getBuckets();
                        nextBatchId = bean.getNextBatchId();
                        ArrayList<NewsDataBean> news = new ArrayList<>();
                        // Each bucket contributes only its first post. A bucket with no post,
                        // small image or source throws inside the inner try and is skipped, so 12
                        // buckets with one empty yield 11 items instead of losing the page.
                        for (int i = 0; i < posts.size(); i++) {
                            try {
                                NewsDataBean data = new NewsDataBean();
                                data.setPostId(posts.get(i).getPosts().get(0).getPostId());
                                data.setImageUrl(posts.get(i).getPosts().get(0).getImageUrl());
                                data.setImageUrlSmall(posts.get(i).getPosts().get(0).getImageUrlSmall().get(0));
                                data.setSource(posts.get(i).getPosts().get(0).getWho().getName());
                                data.setTitle(posts.get(i).getPosts().get(0).getTitle());
                                data.setPublishedDate(posts.get(i).getPosts().get(0).getPublishedDate());
                                data.setGenreName(posts.get(i).getPosts().get(0).getGenreName());
                                data.setLanguageId(posts.get(i).getPosts().get(0).getLanguageId());
                                data.setVideoCode(posts.get(i).getPosts().get(0).getVideoTypeId());
                                news.add(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        List<NewsAdItemBean> adItems = new ArrayList<>();
                        for (int i = 0; i < news.size(); i++) {
                            adItems.add(new NewsAdItemBean(0, news.get(i), -1));
                        }

                        // Page 1 replaces the adapter data with the home apps plus the new items,
                        // and replaces the stored news. Later pages are only appended to the
                        // adapter and are not stored.
                        if (pageIndex == 1) {
                            adapter.setData(dataManager.getHomeApps(), adItems);
                            adapter.notifyDataSetChanged();
                            dataManager.clearNews(getContext());
                            dataManager.saveNews(getContext(), news);
                        } else {
                            adapter.addNewsItems(adItems);
                            adapter.notifyDataSetChanged();
                        }
                        // Checked on every page here, including page 1. Reaching the limit ends
                        // paging and removes the adapter's last item.
                        if (pageIndex >= pageLimit) {
                            hasMoreData = true;
                            adapter.removeLastItem();
                        }

                        swipeContainer.setRefreshing(false);
                        progressHelper.dismiss();
                        if (showToast)
                            Toast.makeText(getActivity(), "News Feed Updated.", Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-200 response retries. The retry recomputes today, so if the day
                        // has changed since the first attempt it fetches a new token first. The
                        // progress dialog is dismissed after the fifth failed attempt.
                        swipeContainer.setRefreshing(false);
                        if (retryCount < maxRetries) {
                            retryCount++;
                            currentDate = dateFormat.format(new Date());

                            if (!settings.getTodayDate().equals(currentDate)) {
                                requestAccessToken(langId, showProgress, showToast);
                                settings.setTodayDate(currentDate);
                            } else {
                                loadPublicVibeNews(langId, showProgress, showToast, settings.getApiKey());
                            }
                        } else if (retryCount == maxRetries) {
                            progressHelper.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                isLoading = false;
                swipeContainer.setRefreshing(false);
                progressHelper.dismiss();
            }
        };

        if (!apiKey.isEmpty()) {
            HomeDataController.fetchPublicVibeFeed(requestCallback, langId, apiKey, nextBatchId);
            if (showProgress && retryCount == 1 && getContext()!= null) {
                progressHelper.show(getContext(), "Please Wait...");
            }
        }
    }

    public final void loadNewsPoints(String langId, final boolean showProgress, final boolean showToast) {
        // When the country setting is "russia" (any case), the region becomes "world" and the
        // language is forced to "english". Otherwise the given language is used with "top-news".
        // The request carries pageIndex.
        String region;
        if (settings.getChangeCountry().equalsIgnoreCase("russia")) {
            region = "world";
            langId = "english";
        } else {
            region = "top-news";
        }

        HomeDataController.fetchNewsPage(new RequestCallback<NewsPointBean>() {

            @Override
            public void onResponse(ServiceResponse<NewsPointBean> response) {
                isLoading = false;
                if (response.isSuccessful()) {
                    List<NewsPointBean.ItemsEntity> posts = response.body().getItems();
                    ArrayList<NewsDataBean> news = new ArrayList<>();
                    for (int i = 0; i < posts.size(); i++) {
                        try {
                            NewsDataBean data = new NewsDataBean();
                            data.setPostId(posts.get(i).getMwu());
                            // The first image serves as both the large and the small image; items
                            // without images throw and are skipped by the catch.
                            data.setImageUrl(posts.get(i).getImages().get(0));
                            data.setImageUrlSmall(posts.get(i).getImages().get(0));
                            data.setSource(posts.get(i).getPn());
                            data.setTitle(posts.get(i).getHl());
                            data.setPublishedDate(posts.get(i).getDl());
                            news.add(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    List<NewsAdItemBean> adItems = new ArrayList<>();
                    for (int i = 0; i < news.size(); i++) {
                        adItems.add(new NewsAdItemBean(0, news.get(i), -1));
                    }

                    // Here the page-limit check runs only for appended pages, not for page 1.
                    if (pageIndex == 1) {
                        adapter.setData(dataManager.getHomeApps(), adItems);
                        adapter.notifyDataSetChanged();
                        dataManager.clearNews(getContext());
                        dataManager.saveNews(getContext(), news);
                    } else {
                        adapter.addNewsItems(adItems);
                        adapter.notifyDataSetChanged();
                        if (pageIndex >= pageLimit) {
                            hasMoreData = true;
                            adapter.removeLastItem();
                        }
                    }

                    swipeContainer.setRefreshing(false);
                    progressHelper.dismiss();

                    if (showToast)
                        Toast.makeText(getActivity(), "News Feed Updated.", Toast.LENGTH_SHORT).show();

                } else {
                    swipeContainer.setRefreshing(false);
                    // A retry recomputes the language from settings, and the country override is
                    // applied again inside the call.
                    if (retryCount < maxRetries) {
                        retryCount++;
                        loadNewsPoints(settings.getNewLanguageName().toLowerCase(), showProgress, showToast);
                    } else if (retryCount == maxRetries) {
                        progressHelper.dismiss();
                    }
                }
            }

            // As with the public vibe feed, errors end loading without retrying.
            @Override
            public void onError(Throwable error) {
                isLoading = false;
                swipeContainer.setRefreshing(false);
                progressHelper.dismiss();
            }
        }, langId, region, pageIndex);
    }


    @Override
    public void onDestroy() {
        if (contentApiStore != null)
            contentApiStore.removeListener(this);

        if (appVersionNotifier != null)
            appVersionNotifier.removeListener(this);

        refreshTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.detachAdViews();
        }
        super.onDestroyView();
    }

    public static boolean isTamil(int langId) {
        // True only for id 4, the id both language mappings give Tamil.
        return (langId == 4);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delegates to the adapter; does nothing before the adapter exists.
     */
    public final void showLanguagePicker() {
        if (adapter != null) {
            adapter.showLanguagePicker();
        }
    }

    public final void showStatePicker() {
        if (adapter != null) {
            adapter.showStatePicker();
        }
    }
}
