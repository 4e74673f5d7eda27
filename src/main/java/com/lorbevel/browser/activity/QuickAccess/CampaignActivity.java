/*
 * Shows a single-column list of either campaigns or carousels, chosen at creation by a stored
 * integer setting (0 means campaigns, anything else means carousels), and keeps it current through
 * a shared loader. onCreate wires the toolbar back button and the adapter, registers this activity
 * with the loader, then fills the adapter from the controller. The loader then pushes new data
 * through onNotified, which swaps the adapter's contents. onDestroy detaches the adapter's ad
 * views and unregisters from the loader.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignCallback;
import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignLoader;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CampaignActivity extends AppCompatActivity implements CampaignCallback {

    List<CampaignBean.CampaignData> campaigns = null;
    RecyclerView recyclerView;
    AppSettings prefs;
    CampaignAdapter adapter = null;
    private Toolbar toolbar;
    private HomeDataController campaignController;
    private String tag = CampaignActivity.class.getName();
    CampaignLoader campaignManager =  null;
    private GridLayoutManager layoutManager;
    List<ScandidBean.CarouselList> carouselList = null;
    private LinearLayout backButton;
    private int displayType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);

        if (DeviceUtils.isPartnerDevice())
        {
            DeviceUtils.applyPartnerTheme(this);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton = toolbar.findViewById(R.id.campaign_back_button);
        recyclerView = findViewById(R.id.campaignRecycler);
        campaignController = HomeDataController.getInstance(this);
        campaigns  = campaignController.getCampaigns(this);
        prefs = AppSettings.getInstance(this);
        // A span count of 1 makes the grid behave as a plain vertical list.
        layoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);

        Log.d(tag, "campaignList "+campaigns);
        adapter = new CampaignAdapter(this);
        recyclerView.setAdapter(adapter);
        campaignManager = CampaignLoader.getInstance(this);
        // Registration happens after the adapter exists, because onNotified writes straight into
        // the adapter without a null check.
        campaignManager.addListener(this);

        try
        {
            displayType = prefs.getScanDidValue();
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }

        if (displayType == 0)
        {
            campaigns = campaignController.getCampaigns(this);
            // An empty list skips setData, so the adapter stays empty until the loader calls
            // onNotified.
            if (!campaigns.isEmpty() )
            {
                // Passing null for the unused list is how the adapter is told which kind of data
                // to show; onNotified does the same.
                adapter.setData(campaigns, null);
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            carouselList = campaignController.getCarousels(this);
            if (!carouselList.isEmpty() )
            {
                adapter.setData(null, carouselList);
                adapter.notifyDataSetChanged();
            }
        }

        //back button functionality
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Ad views are detached before super.onDestroy, while the adapter and its views still
            // exist.
            adapter.detachAdViews();
        }
        if (null != campaignManager)
        {
            // The loader is a shared instance, so unregistering stops it from holding or calling
            // this activity after it is destroyed.
            campaignManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public  void  onNotified( List<CampaignBean.CampaignData> campaignData, List<ScandidBean.CarouselList> carouselData)
    {
        // Campaign data wins when both lists arrive non-empty; carousels are used only when
        // campaign data is null or empty. The stored displayType is not consulted here.
        if (null != campaignData && !campaignData.isEmpty())
        {
            if (campaigns == null)
                campaigns = new ArrayList<>();
            // The activity keeps one list object and refills it, rather than holding on to the
            // caller's list.
            campaigns.clear();
            campaigns.addAll(campaignData);
            adapter.setData(campaigns, null);
            adapter.notifyDataSetChanged();
        }
        else if (null != carouselData && !carouselData.isEmpty())
        {
            adapter.setData(null, carouselData);
            adapter.notifyDataSetChanged();
        }
    }
}
