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
        // If any category or its list is missing, the exception is caught and nothing is loaded,
        // not even categories already read.
        try {
            List<ScandidBean.CarouselList> carouseList = new ArrayList<>();
            new StringBuilder("Response ").append(response.code());
            ScandidCategoryBean carouselResponse = (ScandidCategoryBean) response.body();
            ScandidCategoryBean.CategoryWiseCarouselsBean categoryBean = carouselResponse.getCategoryWiseCarousels();
            List<ScandidBean.CarouselList> carouselLists = categoryBean.getAll().getCarouselList();
            // The type is set on the response's own objects, so the merged list holds these same
            // tagged items.
            for (int i = 0; i < carouselLists.size(); i++) {
                carouselLists.get(i).setType("All");
            }
            // Categories are appended in a fixed order: All, Electronics, Men's Fashion, Women's
            // Fashion, Mobiles, Home & Kitchen, Kids & Toys.
            carouseList.addAll(carouselLists);
            List<ScandidBean.CarouselList> carouselLists2 = categoryBean.getElectronics().getCarouselList();
            for (int i = 0; i < carouselLists2.size(); i++) {
                carouselLists2.get(i).setType("Electronics");
            }
            carouseList.addAll(carouselLists2);
            List<ScandidBean.CarouselList> carouselLists3 = categoryBean.getMenFashion().getCarouselList();
            for (int i = 0; i < carouselLists3.size(); i++) {
                carouselLists3.get(i).setType("Men's Fashion");
            }
            carouseList.addAll(carouselLists3);
            List<ScandidBean.CarouselList> carouselLists4 = categoryBean.getWomenFashion().getCarouselList();
            for (int i = 0; i < carouselLists4.size(); i++) {
                carouselLists4.get(i).setType("Women's Fashion");
            }
            carouseList.addAll(carouselLists4);
            List<ScandidBean.CarouselList> carouselLists5 = categoryBean.getMobiles().getCarouselList();
            for (int i = 0; i < carouselLists5.size(); i++) {
                carouselLists5.get(i).setType("Mobiles");
            }
            carouseList.addAll(carouselLists5);
            List<ScandidBean.CarouselList> carouselLists6 = categoryBean.getHomeKitchen().getCarouselList();
            for (int i = 0; i < carouselLists6.size(); i++) {
                carouselLists6.get(i).setType("Home & Kitchen");
            }
            carouseList.addAll(carouselLists6);
            List<ScandidBean.CarouselList> carouselLists7 = categoryBean.getKidsToys().getCarouselList();
            for (int i = 0; i < carouselLists7.size(); i++) {
                carouselLists7.get(i).setType("Kids & Toys");
            }
            carouseList.addAll(carouselLists7);
            // An empty total skips loading. Only carousels are passed; the campaign argument stays
            // null.
            if (!carouseList.isEmpty()) {
                CampaignLoader.getInstance(manager.context).notifyListeners(null, carouseList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable error) {

    }
}
