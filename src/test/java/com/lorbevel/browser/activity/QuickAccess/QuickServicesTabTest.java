/*
 * Robolectric tests of the Quick Services home tab and the campaign and carousel screens it leads
 * to, run against a local ContentServer that is started with the application before each test.
 * Each test opens the browser, selects the tab at position 3 and waits for the slider's first
 * title. It then reads titles from adapters or view text, taps rows and checks which page a tap
 * opens. Table versions set on the server decide whether the slider holds campaigns or carousels
 * and whether a refresh fetches again. The last tests call freshProcess to begin again as a new
 * process and check what the cache keeps.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.server.ContentServer;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorbevel.browser.TestSupport.clearStatic;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.setConnected;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static com.lorbevel.browser.activity.QuickAccess.Screens.fragment;
import static com.lorbevel.browser.activity.QuickAccess.Screens.pull;
import static com.lorbevel.browser.activity.QuickAccess.Screens.settle;
import static com.lorbevel.browser.activity.QuickAccess.Screens.tab;
import static com.lorbevel.browser.activity.QuickAccess.Screens.tap;
import static com.lorbevel.browser.activity.QuickAccess.Screens.texts;
import static com.lorbevel.browser.server.ContentServer.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickServicesTabTest {

    /**
     * Set in setUp; browser and services are set only by servicesTab, so tests read them after
     * calling it.
     */
    private Application app;
    private BrowserMainActivity browser;
    private QuickServicesFragment services;

    @Before
    public void setUp() {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        ContentServer.start(app);
        setConnected(true);
    }

    /** The Quick Services tab once its slider shows the first of these titles. */
    private View servicesTab(String firstSlide) {
        browser = startBrowser();
        // Position 3 is the Quick Services tab, and "Train" is a grid entry, so this returns once
        // the grid has loaded; the slider is then awaited on its own first title.
        services = tab(browser, 3, QuickServicesFragment.class, "Train");
        settle(() -> slides().contains(firstSlide));
        return services.getView();
    }

    private ViewPager slider() {
        return services.getView().findViewById(R.id.imageViewPager);
    }

    /** The slider's pages, by title. */
    private List<String> slides() {
        List<String> titles = new ArrayList<>();
        ViewPager slider = slider();
        // Returns an empty list while the slider or its adapter is missing, so settle keeps
        // polling instead of failing on a null.
        if (slider == null || slider.getAdapter() == null) return titles;
        // Pages hold either campaign data or carousels; any item that is not CampaignData is cast
        // to CarouselList.
        for (Object item : ((QuickServicesPagerAdapter) slider.getAdapter()).items) {
            titles.add(item instanceof CampaignBean.CampaignData ? ((CampaignBean.CampaignData) item).getTitle()
                    : ((ScandidBean.CarouselList) item).getTitle());
        }
        return titles;
    }

    private String opened() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // next launch in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("webview_url");
    }

    @Test
    public void theSliderShowsCampaignsAndTheGridTheServices() {
        View tab = servicesTab("Festive Sale");
        assertEquals(Arrays.asList("Festive Sale", "New Phones", "Travel Offers"), slides());
        assertTrue(texts(tab).containsAll(Arrays.asList("Train", "Recharge", "Government", "Music")));
        // A click on the first page is expected to open the "Festive Sale" campaign, whose url
        // ends in /pages/sale.
        slider().getChildAt(0).performClick();
        assertTrue(opened().endsWith("/pages/sale"));
    }

    @Test
    public void withScandidSetTheSliderShowsTheAllCarousels() {
        // A scandid_carousel2 version of "1" switches the slider from campaigns to carousels, as
        // the expected titles show.
        ContentServer.setTableVersion("scandid_carousel2", "1");
        servicesTab("Top Deals");
        assertEquals(Arrays.asList("Top Deals", "Best Sellers"), slides());
    }

    @Test
    public void aServiceWithoutUrlOpensItsSubcategoriesAndOneWithAUrlTheWebViewOrTheBrowser() {
        View tab = servicesTab("Festive Sale");
        // Government has a url and opens in WebViewActivity, while Music's url loads in the
        // browser's current tab, as the next assertion reads from that tab's WebView.
        tap(tab, "Government");
        assertTrue(opened().endsWith("/pages/gov"));
        tap(tab, "Music");
        assertTrue(shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl().endsWith("/pages/music"));

        // Train has no url, so the tap shows a SubcategoryFragment whose own rows open urls.
        tap(tab, "Train");
        SubcategoryFragment train = fragment(browser, SubcategoryFragment.class);
        settle(() -> texts(train.getView()).contains("Train Running Status"));
        assertTrue(texts(train.getView()).contains("PNR Status"));
        tap(train.getView(), "PNR Status");
        assertTrue(opened().endsWith("/pages/pnr"));
    }

    @Test
    public void scandidFragmentListsEveryCarousel() {
        ContentServer.setTableVersion("scandid_carousel2", "1");
        servicesTab("Top Deals");
        browser.showFragment(new ScandidFragment());
        idle();
        ScandidFragment all = fragment(browser, ScandidFragment.class);
        List<String> titles = new ArrayList<>();
        // Only CarouselList entries are collected from the adapter's items; the expected order is
        // the slider's two titles followed by the rest.
        for (Object item : all.adapter.items) {
            if (item instanceof ScandidBean.CarouselList) titles.add(((ScandidBean.CarouselList) item).getTitle());
        }
        assertEquals(Arrays.asList("Top Deals", "Best Sellers", "Headphones", "Shirts", "Dresses", "Phones", "Cookware", "Toys"), titles);
        RecyclerView list = all.getView().findViewById(R.id.scandidRecycler);
        // Rows exist only after the main looper has run, so the click waits for a first child.
        settle(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertTrue(opened().endsWith("/pages/deals"));
    }

    @Test
    public void campaignActivityListsThemAndRedrawsWithWhatTheLoaderBrings() {
        servicesTab("Festive Sale");
        Activity campaigns = Robolectric.buildActivity(CampaignActivity.class).setup().get();
        View list = campaigns.findViewById(R.id.campaignRecycler);
        settle(() -> texts(list).containsAll(Arrays.asList("Festive Sale", "New Phones")));
        tap(list, "Festive Sale");
        assertTrue(opened().endsWith("/pages/sale"));

        // The server turns to carousels: the tab's refresh brings them through the loader.
        ContentServer.setTableVersion("scandid_carousel2", "1");
        // pull calls the tab's refresh listener directly; the separate campaign screen's list must
        // then redraw with the carousels.
        pull(services.refreshLayout);
        settle(() -> texts(list).contains("Top Deals"));
    }

    @Test
    public void storedCampaignsKeepTheServersIdsAndTheCampaignScreenOpenedFirstInAProcessListsThem() {
        servicesTab("Festive Sale");
        AppCache cache = AppCache.getInstance(app);
        // The test waits until all three campaigns are stored before reading their ids.
        settle(() -> cache.getCampaigns().size() == 3);
        List<Integer> ids = new ArrayList<>();
        for (CampaignBean.CampaignData campaign : cache.getCampaigns()) ids.add(campaign.getId());
        // The stored ids must be the server's ids rather than positions, hence 1, 4, 5 and not 1,
        // 2, 3.
        assertEquals(Arrays.asList(1, 4, 5), ids);

        // A new process, its first screen the campaign list.
        freshProcess();
        // Also clears HomeDataController's static appContext, so the campaign screen is the first
        // code in this process to reach it.
        clearStatic("com.lorbevel.browser.controller.HomeDataController", "appContext");
        Activity campaigns = Robolectric.buildActivity(CampaignActivity.class).setup().get();
        View list = campaigns.findViewById(R.id.campaignRecycler);
        settle(() -> texts(list).containsAll(Arrays.asList("Festive Sale", "New Phones")));
    }

    @Test
    public void newerVersionsReloadTheServicesAndCampaignsAndTheCacheShowsWithTheServerDown() {
        servicesTab("Festive Sale");
        AppCache cache = AppCache.getInstance(app);
        // Waits for both the stored versions and the three campaigns, so the request counts below
        // are taken after the first load.
        settle(() -> !cache.getVersions().isEmpty() && cache.getCampaigns().size() == 3);
        // The local services count shadows the field, which is why the fragment is reached through
        // this.services below.
        int services = received("/api/quickServices").size(), campaigns = received("/api/campaigns").size();
        // With versions unchanged, a refresh must finish without a new request to either endpoint.
        pull(this.services.refreshLayout);
        settle(() -> !this.services.refreshLayout.isRefreshing());
        assertEquals(services, received("/api/quickServices").size());
        assertEquals(campaigns, received("/api/campaigns").size());
        // Raising both versions to "2" makes the next refresh fetch each list exactly once more.
        ContentServer.setTableVersion("qsversion", "2");
        ContentServer.setTableVersion("cmversion", "2");
        pull(this.services.refreshLayout);
        settle(() -> received("/api/quickServices").size() == services + 1 && received("/api/campaigns").size() == campaigns + 1);

        // With the server stopped and a new process, the tab must rebuild the same slider and grid
        // from the cache alone.
        ContentServer.stop();
        freshProcess();
        servicesTab("Festive Sale");
        assertEquals(Arrays.asList("Festive Sale", "New Phones", "Travel Offers"), slides());
        assertTrue(texts(this.services.getView()).containsAll(Arrays.asList("Train", "Recharge", "Government", "Music")));
    }
}
