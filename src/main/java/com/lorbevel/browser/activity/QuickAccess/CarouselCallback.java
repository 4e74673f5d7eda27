/*
 * Turns a category-wise carousel response into one flat list. The carousels of each of seven
 * categories are tagged with a display label through setType and appended in a fixed order. A
 * non-empty result goes to the CampaignLoader in the second argument.
 * QuickAccessManager.fetchCampaigns picks this callback instead of CampaignRequestCallback when
 * the saved carousel value is non-zero.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.activity.QuickAccess.listeners.CampaignLoader;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ScandidCategoryBean;
import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

// Tags each category's carousels with their category and hands them to the campaign loader
final class CarouselCallback implements RequestCallback {
    final QuickAccessManager manager;

    CarouselCallback(QuickAccessManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(ServiceResponse response) {
        // A null anywhere in the chain, from the body to any category's list, throws and lands in
        // the catch, so nothing is sent for that response even if earlier categories were already
        // tagged.
        try {
            // Order in the result is All, Electronics, Men's Fashion, Women's Fashion, Mobiles,
            // Home & Kitchen, Kids & Toys; for example, 2 All carousels and 3 Electronics ones end
            // up at indices 0–1 and 2–4.
            List<ScandidBean.CarouselList> carousels = new ArrayList<>();
            ScandidCategoryBean carouselResponse = (ScandidCategoryBean) response.body();
            ScandidCategoryBean.CategoryWiseCarouselsBean categoryBean = carouselResponse.getCategoryWiseCarousels();
            List<ScandidBean.CarouselList> all = categoryBean.getAll().getCarouselList();
            for (int i = 0; i < all.size(); i++) {
                // The label is set on the objects from the response itself, and addAll adds those
                // same references, so the tags also show on the lists inside the body.
                all.get(i).setType("All");
            }
            carousels.addAll(all);
            List<ScandidBean.CarouselList> electronics = categoryBean.getElectronics().getCarouselList();
            for (int i = 0; i < electronics.size(); i++) {
                electronics.get(i).setType("Electronics");
            }
            carousels.addAll(electronics);
            List<ScandidBean.CarouselList> menFashion = categoryBean.getMenFashion().getCarouselList();
            for (int i = 0; i < menFashion.size(); i++) {
                menFashion.get(i).setType("Men's Fashion");
            }
            carousels.addAll(menFashion);
            List<ScandidBean.CarouselList> womenFashion = categoryBean.getWomenFashion().getCarouselList();
            for (int i = 0; i < womenFashion.size(); i++) {
                womenFashion.get(i).setType("Women's Fashion");
            }
            carousels.addAll(womenFashion);
            List<ScandidBean.CarouselList> mobiles = categoryBean.getMobiles().getCarouselList();
            for (int i = 0; i < mobiles.size(); i++) {
                mobiles.get(i).setType("Mobiles");
            }
            carousels.addAll(mobiles);
            List<ScandidBean.CarouselList> homeKitchen = categoryBean.getHomeKitchen().getCarouselList();
            for (int i = 0; i < homeKitchen.size(); i++) {
                homeKitchen.get(i).setType("Home & Kitchen");
            }
            carousels.addAll(homeKitchen);
            List<ScandidBean.CarouselList> kidsToys = categoryBean.getKidsToys().getCarouselList();
            for (int i = 0; i < kidsToys.size(); i++) {
                kidsToys.get(i).setType("Kids & Toys");
            }
            carousels.addAll(kidsToys);
            if (!carousels.isEmpty()) {
                // Null fills the campaign slot, so only the carousel argument carries data.
                CampaignLoader.getInstance(manager.context).notifyListeners(null, carousels);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable error) {

    }
}
