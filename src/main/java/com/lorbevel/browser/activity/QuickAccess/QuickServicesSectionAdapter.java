/*
 * Turns quick-access entries, campaigns and carousels into a vertical list of section rows. Each
 * row is either a swipeable pager of campaign and carousel pages or a grid of quick-access
 * entries. setData copies the inputs and hands them to HomeDataController.buildMainItems, whose
 * result becomes items. getItemViewType, onCreateViewHolder and onBindViewHolder then dispatch on
 * each row's class, and every bind fills a fresh child adapter. The context must implement
 * BrowserNavigator, or the constructor's cast throws ClassCastException.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.view.CustomGridView;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

public final class QuickServicesSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private BrowserNavigator callback;
  List<QuickServicesBean.QuickAccess> quickAccessList = new ArrayList();
  List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryList = new ArrayList();
  /**
   * Stays null until setData receives a non-empty carousel list, so buildMainItems can be handed
   * null here.
   */
  List<ScandidBean.CarouselList> scandidList = null;
  List<CampaignBean.CampaignData> campaignList = null;
  /**
   * Null until setData yields at least one row; getItemCount reports zero rows meanwhile, so
   * nothing is bound before then.
   */
  List<Object> items = null;
  private Context context;
  private HomeDataController controller;
  private LayoutInflater inflater;

  public QuickServicesSectionAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    callback = ((BrowserNavigator) context);
    controller = HomeDataController.getInstance(this.context);
  }

  public final void setData(List<QuickServicesBean.QuickAccess> quickAccesses, List<CampaignBean.CampaignData> campaigns, List<ScandidBean.CarouselList> carousels) {
    if (quickAccessList != null) quickAccessList.clear();
    // quickAccesses must be non-null, because the ArrayList copy constructor throws
    // NullPointerException on null.
    quickAccessList = new ArrayList(quickAccesses);
    if (campaignList != null) campaignList.clear();
    // A null or empty argument does not reset campaignList to null; it stays the previous list
    // object, already emptied by the clear above. The carousel list below behaves the same way.
    if (campaigns != null && !campaigns.isEmpty()) campaignList = new ArrayList(campaigns);
    if (scandidList != null) scandidList.clear();
    if (carousels != null && !carousels.isEmpty()) scandidList = new ArrayList(carousels);
    quickAccesses = new ArrayList(HomeDataController.buildMainItems(quickAccessList, campaignList, scandidList));
    // When no rows are built, items keeps its previous rows. No change notification is sent here,
    // so an attached RecyclerView redraws only if the caller notifies it.
    if (!quickAccesses.isEmpty()) {
      if (items != null) items.clear();
      items = new ArrayList(quickAccesses);
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // Anything that is not a QuickAccessGridItem becomes type 0 and is later cast to CarouselItem,
    // so items must hold only these two classes.
    return items.get(position) instanceof QuickAccessGridItem ? 1 : 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0:
        return new PagerViewHolder(inflater.inflate(R.layout.service_view_pager_layout, parent, false));
      case 1:
        return new GridViewHolder(inflater.inflate(R.layout.service_grid_view_item, parent, false));
      default:
        return null;
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if ((holder instanceof PagerViewHolder)) {
      PagerViewHolder pagerHolder = (PagerViewHolder) holder;
      CarouselItem carouselItem = (CarouselItem) this.items.get(position);
      // A new pager adapter is made on every bind, so a recycled row cannot keep the pages of the
      // row it showed before.
      QuickServicesPagerAdapter slideAdapter = new QuickServicesPagerAdapter(context);
      List campaigns = carouselItem.campaignList;
      List carousels = carouselItem.scandidList;
      if (slideAdapter.campaigns != null) slideAdapter.campaigns.clear();
      if ((campaigns != null) && (!campaigns.isEmpty())) slideAdapter.campaigns = new ArrayList(campaigns);
      if (slideAdapter.carousels != null) slideAdapter.carousels.clear();
      if ((carousels != null) && (!carousels.isEmpty())) slideAdapter.carousels = new ArrayList(carousels);
      ArrayList mergedItems = new ArrayList(HomeDataController.mergeCampaignsAndCarousels(slideAdapter.campaigns, slideAdapter.carousels));
      if (slideAdapter.items != null) slideAdapter.items.clear();
      slideAdapter.items = new ArrayList(mergedItems);
      pagerHolder.viewPager.setAdapter(slideAdapter);
      // Side padding of 32 pixels, with clipping of children and padding off, lets neighbouring
      // pages be drawn inside the padding strips, so up to 32 pixels of each neighbour can show at
      // the edges.
      pagerHolder.viewPager.setPadding(32, 0, 32, 0);
      pagerHolder.viewPager.setClipChildren(false);
      pagerHolder.viewPager.setClipToPadding(false);
      // Runs after setAdapter so the TabLayout builds one tab per page of the new adapter.
      pagerHolder.tabLayout.setupWithViewPager(pagerHolder.viewPager);
      return;
    }
    if ((holder instanceof GridViewHolder)) {
      GridViewHolder gridHolder = (GridViewHolder) holder;
      QuickAccessGridItem gridItem = (QuickAccessGridItem) items.get(position);
      QuickServicesAdapter gridAdapter = new QuickServicesAdapter(context);
      gridHolder.gridView.expandToContent();
      gridHolder.gridView.setAdapter(gridAdapter);
      // The grid already holds this adapter, so the notifyDataSetChanged below is what makes it
      // show the copied entries.
      if (gridAdapter.quickAccesses != null) gridAdapter.quickAccesses.clear();
      gridAdapter.quickAccesses = new ArrayList(gridItem.items);
      gridAdapter.notifyDataSetChanged();
      return;
    }
  }

  @Override
  public final int getItemCount() {
    return items != null ? items.size() : 0;
  }


  /**
   * Row model for a pager row; the constructor keeps the given lists by reference, without copying
   * them.
   */
  public static final class CarouselItem {
    List<ScandidBean.CarouselList> scandidList = null;
    List<CampaignBean.CampaignData> campaignList = null;

    public CarouselItem(List<CampaignBean.CampaignData> campaignList, List<ScandidBean.CarouselList> scandidList) {
      this.campaignList = campaignList;
      this.scandidList = scandidList;
    }
  }

  /**
   * Row model for a grid row; it holds, by reference, the quick-access entries its grid shows.
   */
  public static final class QuickAccessGridItem {
    List<QuickServicesBean.QuickAccess> items;

    public QuickAccessGridItem(List<QuickServicesBean.QuickAccess> items) {
      this.items = items;
    }
  }

  public final class GridViewHolder extends RecyclerView.ViewHolder {
    CustomGridView gridView;
    public GridViewHolder(View view) {
      super(view);
      gridView = (CustomGridView) view.findViewById(R.id.gridView);
    }
  }

  public final class PagerViewHolder extends RecyclerView.ViewHolder {
    ViewPager viewPager;
    TabLayout tabLayout;

    public PagerViewHolder(View view) {
      super(view);
      viewPager = ((ViewPager) view.findViewById(R.id.imageViewPager));
      tabLayout = ((TabLayout) view.findViewById(R.id.tabDots));
    }
  }
}
