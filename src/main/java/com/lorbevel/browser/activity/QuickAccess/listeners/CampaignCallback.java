package com.lorbevel.browser.activity.QuickAccess.listeners;

import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;

import java.util.List;

/**
 * Client callback for {@link CampaignLoader}.
 */
public interface CampaignCallback {

    /**
     * Client callback which will notify when data of campaign is loaded
     * @param campaignDatum campaign data
     * @param carouselLists carousel images
     */
    void onNotified(List<CampaignBean.CampaignData> campaignDatum,
                    List<ScandidBean.CarouselList> carouselLists);
}
