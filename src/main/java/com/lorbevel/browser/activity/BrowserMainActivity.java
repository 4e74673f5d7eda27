/*
 * Hosts the browser. onCreate either hands over to the country screen or builds the toolbar, the
 * home pager and two loaders, one for normal tabs and one for private tabs. The field loader
 * points at whichever loader belongs to the tab on screen. Loaders and tabs call back through the
 * BrowserNavigator methods (showTab, updateTab, onTabClosed, progress, custom views, file chooser,
 * permissions), and the single web view in contentFrame always belongs to shownTab. The tab
 * manager, the options slider and other fragments stack in one container, and onBackPressed undoes
 * them in a fixed order. The normal tabs' URLs are written to settings in onPause, and restoreTabs
 * reopens them on the next onCreate when restoring is on.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevel.browser.activity.Download.DownloadsActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.QuickAccessPagerAdapter;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.dialog.LinkActionHandler;
import com.lorbevel.browser.activity.search.SearchBarController;
import com.lorbevel.browser.activity.tabmanager.TabManagerFragment;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.controller.AppRegistry;
import com.lorbevel.browser.controller.BookmarkManager;
import com.lorbevel.browser.downloader.DownloadHelper;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.lorbevel.browser.interfaces.TabCountListener;
import com.lorbevel.browser.loader.Loader;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.permission.PermissionRequester;
import com.lorbevel.browser.permission.RequestResultCallback;
import com.lorbevel.browser.request.LoadRequest;
import com.lorbevel.browser.sync.PushSyncManager;
import com.lorbevel.browser.utils.BrowsingDataUtils;
import com.lorbevel.browser.utils.DeviceUtils;
import com.lorbevel.browser.view.FileChooser;
import com.lorbevel.browser.view.Tab;
import com.venus.browser.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The browser's main screen and launcher. On the first run it hands over to the country screen,
 * which comes back here with the extra "changeCountry" once a country (and for India a state) is
 * chosen. It browses in normal and private tabs, one web view on screen at a time, with the home
 * page's container shown while the current tab is on its home page.
 */
public class BrowserMainActivity extends AppCompatActivity implements BrowserNavigator, LoadRequest {

    /**
     * Fragment tags that onBackPressed and hideTabManager look up to tell what is stacked over the
     * page.
     */
    private static final String TAB_MANAGER = "tabs";
    private static final String OPTIONS = "options";
    /**
     * Request code of the settings screen; onActivityResult re-applies the settings only for this
     * code.
     */
    private static final int SETTINGS_REQUEST = 1006;

    /** Set when the tab manager is opened, so that it zooms out of the current tab. */
    public boolean isTabClicked;

    private AppSettings settings;
    private Loader normalLoader;
    private Loader privateLoader;
    /**
     * The loader of the mode being shown, switched by showTab; loadUrl, getTabStore, isIncognito
     * and onCreateWindow all go through it, so they follow the shown tab's mode.
     */
    private Loader loader;
    /**
     * The tab whose web view sits in contentFrame; null after that tab closes, until another is
     * shown.
     */
    private Tab shownTab;
    private SearchBarController searchBar;
    private PermissionRequester permissions;
    private FrameLayout contentFrame;
    private View homeLayout;
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView tabsButton;
    private ImageView faviconView;
    /**
     * The full-screen view a page asked for, laid over the whole window; while it is non-null,
     * back first removes it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * onActivityResult hands it every result, whatever the request code.
     */
    private final FileChooser fileChooser = new FileChooser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getApplicationContext());
        // With changeCountry the country screen has sent the user back, so the flag is marked and
        // the check skipped. Otherwise a false isFirstTimeUser finishes this screen and opens the
        // country screen, and the return leaves the views and loaders unbuilt, with homeLayout
        // null for onStart, onResume and onPause to test.
        if (getIntent().hasExtra("changeCountry")) {
            settings.markFirstTimeUser();
        } else if (!settings.isFirstTimeUser()) {
            finish();
            startActivity(new Intent(this, SelectCountryActivity.class));
            return;
        }
        setContentView(R.layout.activity_main);
        permissions = new PermissionRequester(this);
        contentFrame = findViewById(R.id.content_frame);
        homeLayout = findViewById(R.id.home_layout);
        progressBar = findViewById(R.id.progress_bar);
        titleText = findViewById(R.id.url_text);
        tabsButton = findViewById(R.id.tabs_button);
        faviconView = findViewById(R.id.url_favicon);
        normalLoader = AppRegistry.getInstance().initPrimaryLoader(this);
        privateLoader = AppRegistry.getInstance().initSecondaryLoader(this);
        // Starts in normal mode; showTab switches loader to the private one when a private tab is
        // shown.
        loader = normalLoader;
        // Tabs left by an earlier instance of this screen hold its clients: they are not carried over.
        normalLoader.getStore().closeAllTabs();
        privateLoader.getStore().closeAllTabs();
        searchBar = new SearchBarController(this);
        setUpHome();
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.showSearch();
            }
        });
        tabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabManager();
            }
        });
        findViewById(R.id.options_button).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_manager_container, new OptionsSliderFragment(), OPTIONS).addToBackStack(OPTIONS).commit());
        findViewById(R.id.bookmark_button).setOnClickListener(v -> addBookmark());
        BookmarkManager.getInstance(getApplicationContext());
        // Restoring comes before the check below, and a blank normal tab is opened only when
        // neither a restored page nor a notification's URL produced a tab. A webStatus
        // notification opens its own screen and returns false, so a blank tab is still made.
        boolean restored = restoreTabs();
        if (!openNotification(getIntent()) && !restored) {
            normalLoader.newTab(null);
        }
        // Runs after the tabs exist, since applySettings walks every tab's web view as well as
        // setting full screen.
        applySettings();
    }

    /**
     * The home page's four tabs over their pager, opened on the tab the server names. The push
     * token FCM gave is kept for the app's registration, which the pager sends once this screen
     * has started and resumed.
     */
    private void setUpHome() {
        // A token is stored only when none is stored yet; onResume then passes the stored id to
        // updateToken.
        if (settings.getDeviceGcmId().isEmpty() && PushTopicManager.getToken() != null) {
            settings.setDeviceGcmId(PushTopicManager.getToken());
        }
        TabLayout tabs = findViewById(R.id.home_tabs);
        ViewPager pager = findViewById(R.id.home_pager);
        for (int title : new int[]{R.string.home_tab_top_apps, R.string.home_tab_home, R.string.home_tab_services, R.string.home_tab_quick_services}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // Every tab is made at once: each loads its list when the table versions first come in.
        pager.setOffscreenPageLimit(tabs.getTabCount() - 1);
        pager.setAdapter(new QuickAccessPagerAdapter(getSupportFragmentManager(), tabs.getTabCount(), this));
        // These two listeners keep the pager and the tab strip in step both ways: a swipe selects
        // the tab, and a tab tap turns the page.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        // An index into the pager, so it follows the adapter's page order.
        pager.setCurrentItem(settings.getAppLaunchPage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // homeLayout is null only when onCreate returned early for the country screen, so push
        // sync hears of the start only when the home pager exists.
        if (homeLayout != null) PushSyncManager.getInstance().pageStarted();
    }

    /** A token FCM changed since it was kept is kept instead and sent again. */
    @Override
    protected void onResume() {
        super.onResume();
        // Same guard: nothing was set up when the screen handed over to the country screen.
        if (homeLayout == null) return;
        new PushTopicManager(this).updateToken(settings.getDeviceGcmId());
        PushSyncManager.getInstance().pageResumed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the intent that brought the screen back, not
        // the one it started with.
        setIntent(intent);
        openNotification(intent);
    }

    /** A notification's tap opens its launchURL: in a tab, or in the web-app screen for webStatus. */
    private boolean openNotification(Intent intent) {
        String url = intent.getStringExtra("launchURL");
        // Without launchURL this is no notification tap; false lets onCreate open its blank tab.
        if (TextUtils.isEmpty(url)) return false;
        // webStatus pages open in the web-app screen, titled by the extra title; no tab is made,
        // so the method returns false.
        if (intent.getBooleanExtra("webStatus", false)) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("webview_url", url)
                    .putExtra("webview_title", intent.getStringExtra("title")));
            return false;
        }
        // Opens a normal tab, hiding the tab manager first if it is up; true tells onCreate that a
        // tab now exists.
        openNewTab(false, url);
        return true;
    }

    /** Loads an address, or searches for words, in the current tab. */
    public void loadUrl(String text) {
        loader.loadUrl(text);
    }

    public LocalStore getTabStore() {
        return loader.getStore();
    }

    public boolean isIncognito() {
        // An identity test: the private loader is current exactly when a private tab was last
        // shown.
        return loader == privateLoader;
    }

    public boolean isDarkMode() {
        // Any theme other than 0 counts as dark.
        return settings.getTheme() != 0;
    }

    public AppSettings.SearchSuggestion getSuggestionSettings() {
        return settings.getSearchSuggestions();
    }

    private void showTabManager() {
        isTabClicked = true;
        // The thumbnail is taken before the manager covers the page, so its card shows the page as
        // last seen.
        if (shownTab != null) shownTab.captureThumbnail();
        getSupportFragmentManager().beginTransaction().add(R.id.tab_manager_container, new TabManagerFragment(), TAB_MANAGER)
                .addToBackStack(TAB_MANAGER).commit();
    }

    /** Leaves the tab manager; with no tab left in the mode it showed, the normal tabs come back. */
    private void hideTabManager() {
        if (getSupportFragmentManager().findFragmentByTag(TAB_MANAGER) == null) return;
        // popBackStackImmediate removes the manager at once, so the count check below runs with it
        // gone.
        getSupportFragmentManager().popBackStackImmediate();
        // getTabStore is the shown mode's store. For example, closing the last private tab in the
        // manager leaves that store empty, and then the normal mode's current tab, or a new blank
        // normal tab, is shown.
        if (getTabStore().getCount() == 0) {
            Tab current = normalLoader.getStore().getCurrentTab();
            if (current != null) {
                showTab(current);
            } else {
                normalLoader.newTab(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The innermost layer goes first: full-screen view, search suggestions, options slider,
        // tab manager, then the page's own history. Only when none of these applies does the
        // default back run, which pops any other stacked fragment or finishes the screen.
        if (customView != null) {
            onHideCustomView();
        } else if (searchBar.isSuggestionShown()) {
            searchBar.hideSearch();
        } else if (getSupportFragmentManager().findFragmentByTag(OPTIONS) != null) {
            getSupportFragmentManager().popBackStackImmediate();
        } else if (getSupportFragmentManager().findFragmentByTag(TAB_MANAGER) != null) {
            hideTabManager();
        } else if (shownTab != null && shownTab.getWebView().canGoBack()) {
            shownTab.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showTab(Tab tab) {
        // The tab being left gets a thumbnail and is sent to the background; showing the same tab
        // again skips this.
        if (shownTab != null && shownTab != tab) {
            shownTab.captureThumbnail();
            shownTab.setForeground(false);
        }
        // A view can have only one parent, so the frame is emptied before the web view goes in;
        // this also lets the shown tab be re-added without addView failing.
        contentFrame.removeAllViews();
        contentFrame.addView(tab.getWebView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loader follows the tab's mode, so the address bar and the tab counter then act on
        // that mode's list.
        loader = tab.isIncognito() ? privateLoader : normalLoader;
        tab.setForeground(true);
        shownTab = tab;
        // Called after shownTab is set, since updateTab ignores any other tab.
        updateTab(tab);
    }

    @Override
    public void onTabClosed(Tab tab, int count) {
        Fragment manager = getSupportFragmentManager().findFragmentByTag(TAB_MANAGER);
        // Both the manager and the page inside its contents container hear the new count, when
        // they listen for it.
        if (manager instanceof TabCountListener) {
            ((TabCountListener) manager).onTabCountChanged(count);
            Fragment page = manager.getChildFragmentManager().findFragmentById(R.id.contents);
            if (page instanceof TabCountListener) ((TabCountListener) page).onTabCountChanged(count);
        }
        // Only closing the shown tab needs a replacement: the same mode's current tab, or, with
        // the manager closed, a new blank normal tab. With the manager up the frame stays empty
        // until hideTabManager picks a tab.
        if (tab == shownTab) {
            shownTab = null;
            contentFrame.removeAllViews();
            Tab current = (tab.isIncognito() ? privateLoader : normalLoader).getStore().getCurrentTab();
            if (current != null) {
                showTab(current);
            } else if (manager == null) {
                normalLoader.newTab(null);
            }
        }
        // Counts the current loader's list, which may belong to a different mode than the closed
        // tab's.
        tabsButton.setText(String.valueOf(getTabStore().getCount()));
    }

    @Override
    public LocalStore getNormalTabs() {
        return normalLoader.getStore();
    }

    @Override
    public LocalStore getPrivateTabs() {
        return privateLoader.getStore();
    }

    @Override
    public LocalStore getTabModel() {
        return getTabStore();
    }

    /** The tab manager's pages record which list they show in tabLayout_position. */
    @Override
    public void closeTab(int position) {
        (settings.getTabLayoutPosition() == 1 ? privateLoader : normalLoader).closeTab(position);
    }

    @Override
    public void closeTab(Tab tab) {
        // Each list is searched; indexOf gives -1 when the tab is not in a list, and that list is
        // left alone.
        for (Loader tabLoader : new Loader[]{normalLoader, privateLoader}) {
            int position = tabLoader.getStore().indexOf(tab);
            if (position >= 0) tabLoader.closeTab(position);
        }
    }

    @Override
    public void switchToTab(int position, boolean isPrivate) {
        (isPrivate ? privateLoader : normalLoader).switchTo(position);
    }

    @Override
    public void openNewTab(boolean isPrivate, String url) {
        // The manager goes first; if its mode has no tab left it may show a normal tab before the
        // new tab is made in the requested mode.
        hideTabManager();
        (isPrivate ? privateLoader : normalLoader).newTab(url);
    }

    @Override
    public void updateTab(Tab tab) {
        // Updates for background tabs are dropped; showTab calls this again when the tab comes
        // forward.
        if (tab != shownTab) return;
        // On the home page the title is empty, the home layout is shown and the web view hidden;
        // any other page gets the reverse.
        titleText.setText(tab.isHome() ? "" : tab.getTitle());
        faviconView.setImageBitmap(tab.getFavicon());
        homeLayout.setVisibility(tab.isHome() ? View.VISIBLE : View.GONE);
        contentFrame.setVisibility(tab.isHome() ? View.GONE : View.VISIBLE);
        tabsButton.setText(String.valueOf(getTabStore().getCount()));
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The bar stays visible below 100: for example, 40 shows it and 100 hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(String title, String url) {
        // A title for another tab, or for a page the shown tab has since left, is ignored.
        if (shownTab != null && url.equals(shownTab.getUrl())) updateTab(shownTab);
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
        // The new window is made by the current loader, so the popup opens in the mode of the tab
        // shown.
        loader.newWindow(resultMsg);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Kept so that onBackPressed and onHideCustomView can find and remove the view, and the
        // callback can be told when it goes.
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
        // The page's orientation is applied first; onHideCustomView sets it back to unspecified.
        setRequestedOrientation(requestedOrientation);
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // With nothing shown this returns, so the callback is not told twice.
        if (customView == null) return;
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        // Cleared before the callback, so onBackPressed no longer routes here.
        customView = null;
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        fileChooser.open(this, filePathCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the file chooser whatever its code; settings changes are applied
        // only for SETTINGS_REQUEST.
        fileChooser.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST) applySettings();
    }

    @Override
    public void requestPermission(int requestCode, RequestResultCallback callback, HashMap<String, Object> params) {
        permissions.request(requestCode, callback, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parameter hides the field of the same name, hence this.permissions.
        this.permissions.onRequestPermissionsResult(requestCode, grantResults);
    }

    /** Hands the download to the system's download manager, into the download location, and records it. */
    @Override
    public void startDownload(String fileName, String url) {
        DownloadHelper.enqueue(this, settings, url, null, fileName, null);
    }

    @Override
    public void openDownloads() {
        startActivity(new Intent(this, DownloadsActivity.class));
    }

    @Override
    public void openFastDownloads() {
        // The extra makes the downloads screen list the in-app fast downloads instead of the
        // system ones.
        startActivity(new Intent(this, DownloadsActivity.class).putExtra(DownloadsActivity.EXTRA_FAST, true));
    }

    @Override
    public void openUrl(String url, String title, boolean titleUpdate, boolean interstitialStart, boolean interstitialClose,
                        Integer launchIntent, Integer multimedia, Integer videoFullScreen, Integer multiWindows,
                        Integer swipeRefresh, boolean fromServices, boolean bannerAd) {
        // Opens the page in the web-app screen rather than in a tab, passing the title and display
        // flags as extras.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("webview_url", url).putExtra("webview_title", title)
                .putExtra("webview_title_update", titleUpdate).putExtra("webview_ad_oncreate", interstitialStart)
                .putExtra("webview_title_onclose", interstitialClose).putExtra("webview_video_fullscreens", videoFullScreen)
                .putExtra("webview_multiwindow", multiWindows).putExtra("webview_swipe_refresh", swipeRefresh)
                .putExtra("webview_banner_ad", bannerAd));
    }

    @Override
    public void openUrl(String url, Integer multimedia, Integer videoFullScreen, Integer swipeRefresh) {
        // Loads into the current tab.
        loadUrl(url);
    }

    @Override
    public void openUrl(String packageName) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launcher entry, and then nothing opens.
        if (launch != null) startActivity(launch);
    }

    @Override
    public void openApp(String url, String title, String iconUrl, Integer interstitialStart, Integer interstitialClose,
                        String backgroundColor, Integer landscape, Integer multimedia, Integer videoFullScreen,
                        Integer swipeRefresh) {
        // The Integer flags become booleans that are true only for 1, so null, 0 or 2 all give
        // false.
        startActivity(new Intent(this, FullScreenWebViewActivity.class).putExtra("webview_url", url).putExtra("webview_title", title)
                .putExtra("webview_icon", iconUrl).putExtra("webview_background_color", backgroundColor)
                .putExtra("webview_ad_oncreate", interstitialStart != null && interstitialStart == 1)
                .putExtra("webview_title_onclose", interstitialClose != null && interstitialClose == 1)
                .putExtra("webview_landscape", landscape).putExtra("webview_video_fullscreens", videoFullScreen)
                .putExtra("webview_swipe_refresh", swipeRefresh));
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Untagged, so onBackPressed's own checks miss it; it leaves through super.onBackPressed,
        // which pops the back stack, once the page cannot go back.
        getSupportFragmentManager().beginTransaction().add(R.id.tab_manager_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void showBookmarksOrHistory(int which) {
        List<? extends BookmarkHistoryBaseBean> pages;
        // 0 lists bookmarks; any other value lists history, newest first by its time column.
        if (which == 0) {
            pages = BookmarkManager.getInstance(this).getAll();
        } else {
            try {
                pages = AppCache.getInstance(this).getRuntimeExceptionDao(HistoryBean.class).queryBuilder().orderBy("time", false).query();
            } catch (SQLException e) {
                pages = null;
            }
        }
        final List<? extends BookmarkHistoryBaseBean> list = pages != null ? pages : new ArrayList<BookMarkBean>();
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            // A page with no title is listed by its URL.
            titles[i] = TextUtils.isEmpty(list.get(i).getTitle()) ? list.get(i).getUrl() : list.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(which == 0 ? R.string.bookmarks : R.string.history);
        if (list.isEmpty()) {
            builder.setMessage(R.string.nothing_yet);
        } else {
            // Tapping an entry loads its URL in the current tab; the list is final so that the
            // listener can read it.
            builder.setItems(titles, (dialog, i) -> loadUrl(list.get(i).getUrl()));
        }
        builder.show();
    }

    @Override
    public void clearBrowsingData() {
        // A throwaway web view clears the cache that the app's web views share, and is then
        // destroyed.
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        BrowsingDataUtils.clearHistory(this, AppCache.getInstance(this));
        BrowsingDataUtils.clearCookies(this);
        // deleteAllData drops web storage, such as local storage, for all origins.
        WebStorage.getInstance().deleteAllData();
        DeviceUtils.showMessage(this, R.string.message_clear_all);
    }

    @Override
    public void setPrivateMode(boolean isPrivate, String url) {
        Loader target = isPrivate ? privateLoader : normalLoader;
        Tab current = target.getStore().getCurrentTab();
        // With no URL this returns to the mode's current tab; with a URL, or with no tab in that
        // mode, a new tab is made.
        if (url == null && current != null) {
            showTab(current);
        } else {
            target.newTab(url);
        }
    }

    /** The settings screen; the tabs take up its changes on return. */
    @Override
    public void openSettings() {
        // Started for a result so that onActivityResult can re-apply the settings.
        startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS_REQUEST);
    }

    @Override
    public void share() {
        new LinkActionHandler().share(this);
    }

    /** With restore tabs on, reopens the pages that the normal tabs held when the browser was last left. */
    private boolean restoreTabs() {
        if (!settings.isRestoreClosed()) return false;
        // The URLs are kept space-separated, so "u1 u2" gives two tabs; an empty string splits
        // into one empty entry, which is skipped.
        for (String url : settings.getSaveUrl().split(" ")) {
            if (!url.isEmpty()) normalLoader.newTab(url);
        }
        // True only when a tab came of it, so onCreate still opens a blank tab when nothing was
        // saved.
        return normalLoader.getStore().getCount() > 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when onCreate went to the country screen and built no tabs.
        if (homeLayout == null) return;
        StringBuilder urls = new StringBuilder();
        LocalStore tabs = normalLoader.getStore();
        for (int i = 0; i < tabs.getCount(); i++) {
            // Only normal tabs showing a real page are saved; home tabs and private tabs never
            // are. For example, tabs holding home, u1 and u2 give "u1 u2", with trim dropping the
            // trailing space.
            if (!tabs.getTab(i).isHome() && !TextUtils.isEmpty(tabs.getTab(i).getUrl())) urls.append(tabs.getTab(i).getUrl()).append(' ');
        }
        settings.setSaveUrl(urls.toString().trim());
    }

    /** What the settings screen changes: full screen, and each tab's web view settings such as its text size. */
    private void applySettings() {
        if (settings.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Covers both lists, telling each web view whether it is private.
        for (Loader tabLoader : new Loader[]{normalLoader, privateLoader}) {
            for (int i = 0; i < tabLoader.getStore().getCount(); i++) {
                Tab tab = tabLoader.getStore().getTab(i);
                tab.getWebView().applySettings(settings, tab.isIncognito());
            }
        }
    }

    /** Bookmarks the page shown once it has loaded. */
    private void addBookmark() {
        // isBookmarkable judges by the URL and the load progress, and the toast shows only when
        // add returns true.
        if (shownTab != null && BookmarkManager.isBookmarkable(this, shownTab.getUrl(), progressBar.getProgress())
                && BookmarkManager.getInstance(this).add(new BookMarkBean(shownTab.getUrl(), shownTab.getTitle()))) {
            Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
        }
    }
}
