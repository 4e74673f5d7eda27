/*
 * Handles the campaign request's response: when the body is a CampaignBean whose error code is 0
 * and whose data list is non-empty, that list goes to the CampaignLoader for the manager's
 * context. Errors and any other response are dropped.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignLoader;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;

import java.util.List;

/* Hands a non-empty campaign list from the response to the campaign loader */
final class CampaignRequestCallback implements RequestCallback {

    final QuickAccessManager manager;

    CampaignRequestCallback(QuickAccessManager manager) {
        this.manager = manager;
    }


    @Override
    public void onResponse(ServiceResponse response) {
        CampaignBean campaignBean = (CampaignBean) response.body();
        if (campaignBean != null) {
            Integer errorCode = campaignBean.getError();
            if (errorCode == 0) {
                List data = campaignBean.getData();
                if ((data != null) && (!data.isEmpty())) {
                    // Campaigns fill the first argument with null in the second, the reverse of
                    // the slots CarouselCallback uses.
                    CampaignLoader.getInstance(manager.context).notifyListeners(data, null);
                }
            }
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
