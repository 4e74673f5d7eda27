/*
 * Hosts the carousel list. It loads carousels from HomeDataController, lays them out in a
 * one-column grid through ScandidAdapter, and shows a banner ad in its own container.
 * onDestroyView detaches the adapter's ad view and releases the banner before the view goes away.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.venus.browser.R;

import java.util.List;

public final class ScandidFragment extends Fragment {
  RecyclerView recyclerView;
  List<ScandidBean.CarouselList> scandidList;
  ScandidAdapter adapter;
  private HomeDataController controller;
  private GridLayoutManager layoutManager;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view  =  inflater.inflate(R.layout.fragment_scandid, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.scandidRecycler);
    FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.banner_adview);
    controller = HomeDataController.getInstance(getContext());
    scandidList = controller.getCarousels(getContext());
    layoutManager = new GridLayoutManager(getContext(), 1);
    recyclerView.setLayoutManager(layoutManager);
    new StringBuilder("scandidlist ").append(scandidList.size());
    // The activity is passed because ScandidAdapter casts its context to BrowserNavigator.
    adapter = new ScandidAdapter(getActivity());
    if (adapter.scandidList.size() > 0)
      adapter.scandidList.clear();
    // The adapter now shares this fragment's list rather than holding a copy.
    adapter.scandidList = scandidList;
    // items is set before setAdapter, so no change notification is needed.
    adapter.items = HomeDataController.buildCarouselItems(adapter.scandidList);
    recyclerView.setAdapter(adapter);
    AdManager.showBanner(adContainer, getContext());
    return view;
  }

  @Override
  public final void onDestroyView() {
    // adapter is non-null only once onCreateView has run, so the banner is released only for a
    // view that was built.
    if (adapter != null){
      adapter.removeAdFromParent();
      AdManager.releaseBanner();
    }
    super.onDestroyView();
  }
}
