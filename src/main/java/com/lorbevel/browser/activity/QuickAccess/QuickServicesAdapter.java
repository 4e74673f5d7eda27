/*
 * Backs a grid of quick access entries, each showing a title and an icon loaded with Glide. The
 * context passed in must implement BrowserNavigator, because the constructor casts it once and the
 * adapter uses it to open URLs and show fragments. A tap logs an analytics event and may show an
 * interstitial. If the entry's launch URL is empty, the adapter then loads its subcategories and
 * shows SubcategoryFragment; otherwise it opens the URL in one of two ways, chosen by the entry's
 * web view status. The click handler writes swipeRefresh, webViewStatus, subcategories and
 * bigImageUrl, and showSubcategoryFragment then reads them.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.QuickServicesBean.QuickAccess;
import com.lorbevel.browser.beans.QuickServicesBean.QuickAccess.SubcategoryBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class QuickServicesAdapter extends BaseAdapter {

  LayoutInflater inflater;
  /**
   * Entries shown in the grid; it starts as an empty list, and position indexes it directly.
   */
  List<QuickAccess> quickAccesses;
  List<SubcategoryBean> subcategories;
  Context context;
  private BrowserNavigator callback;
  /**
   * Set from the entry clicked most recently and passed on in the fragment arguments.
   */
  Integer swipeRefresh;
  Integer webViewStatus;
  HomeDataController dataManager;
  String bigImageUrl;

  public QuickServicesAdapter(Context context) {
    this.quickAccesses = new ArrayList<>();
    this.subcategories = new ArrayList<>();
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    callback = (BrowserNavigator)context;
    dataManager = HomeDataController.getInstance(this.context);
  }

  @Override public int getCount() {
    return quickAccesses != null ? quickAccesses.size() : 0;
  }

  @Override public Object getItem(int position) {
    return quickAccesses.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    // A recycled cell is reused as it is, and only its contents and click listener are replaced.
    if (convertView == null){
      convertView = inflater.inflate(R.layout.quickservice_recyclerview_item, parent, false);
    }
    TextView text = (TextView) convertView.findViewById(R.id.image_title);
    ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
    LinearLayout gridContainer = (LinearLayout) convertView.findViewById(R.id.grid_container);
    text.setText(quickAccesses.get(position).getTitle());
    String url = quickAccesses.get(position).getImageURL();
    // A null icon URL clears any pending Glide load, so a reused cell does not show the previous
    // entry's icon.
    if (url != null) {
      Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
    } else {
      Glide.clear(image);
      image.setImageDrawable(null);
    }

    gridContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The item is read again at click time, using the position captured when the view was
        // bound.
        String url = quickAccesses.get(position).getLaunchURL();
        String title = quickAccesses.get(position).getTitle();
        Integer intent = quickAccesses.get(position).getLaunch_intent();
        Integer mediaPlayer = quickAccesses.get(position).getMultimedia();
        Integer videoFullScreen = quickAccesses.get(position).getVideoFullScreen();
        Integer multiWindows = quickAccesses.get(position).getMultiWindows();
        swipeRefresh = quickAccesses.get(position).getSwipe_refresh();
        // The ad flags count as on only when equal to 1, while the on-start interstitial below is
        // shown for any nonzero value.
        boolean isBannerAd = quickAccesses.get(position).getBanner_ad() == 1 ? true : false;
        boolean shouldShowInterstitialOnStart = quickAccesses.get(position).getInterstitial_ad_OnStart() == 1 ? true : false;
        boolean shouldShowInterstitialOnClose = quickAccesses.get(position).getInterstitial_ad_OnClose() == 1 ? true : false;
        webViewStatus = quickAccesses.get(position).getWeb_view_status();
        quickAccesses.get(position).getID().intValue();
        Analytics.logEvent(title,"ServicesNew");
        if(quickAccesses.get(position).getInterstitial_ad_OnStart()!= 0){
          AdManager.getInstance(context).showInterstitial(context);
        }

          // An empty launch URL opens the entry's subcategory list instead of a page.
          if (url.isEmpty()){
              Integer quickAccessId = quickAccesses.get(position).getID();
              bigImageUrl = quickAccesses.get(position).getBig_default_image_url();
              try {
                // If loading fails, the fragment is shown with no subcategories rather than those
                // of the entry clicked before.
                subcategories = HomeDataController.loadSubcategories(context,quickAccessId);
              } catch (SQLException e) {
                e.printStackTrace();
                subcategories = new ArrayList<>();
              }

              showSubcategoryFragment();
          }
           else if (webViewStatus == 1){
            callback.openUrl(url, title, true,shouldShowInterstitialOnStart,shouldShowInterstitialOnClose, intent,mediaPlayer,videoFullScreen,
                                            multiWindows,swipeRefresh,false,isBannerAd);
        } else {
            callback.openUrl(url, mediaPlayer, videoFullScreen,swipeRefresh);
        }
      }
    });
    return convertView;
  }

  /**
   * Packs the subcategories, big image URL, web view status and swipe-refresh setting into the
   * fragment's arguments and hands the fragment to the navigator. The click handler must set these
   * fields first, because putInt unboxes the two Integer values.
   */
  public final void showSubcategoryFragment (){
    SubcategoryFragment newFragment = new SubcategoryFragment();
    Bundle b = new Bundle();
    b.putSerializable("SubcategoryList", (Serializable) subcategories);
    b.putString("BigImageUrl",bigImageUrl);
    b.putInt("WebViewStatus",webViewStatus);
    b.putInt("SwipeRefresh",swipeRefresh);
    newFragment.setArguments(b);
    callback.showFragment(newFragment);
  }



}
