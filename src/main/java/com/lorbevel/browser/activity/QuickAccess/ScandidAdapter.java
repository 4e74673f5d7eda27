/*
 * Shows carousel entries as a one-column list that mixes category headers, image tiles that open
 * their redirect link, and a banner ad row. items is filled from outside, as ScandidFragment does
 * with HomeDataController.buildCarouselItems. getItemViewType sorts each entry into header, ad or
 * tile by its class. A single VmaxAdView is created at construction and moved into whichever ad
 * row is bound, so hosts call removeAdFromParent when their view is torn down.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.ads.vmax.AdCallback;
import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

public class ScandidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdCallback {
  private static final String TAG = ScandidAdapter.class.getSimpleName();
  List<ScandidBean.CarouselList> scandidList = new ArrayList<>();
  List<Object> items = new ArrayList<>();
  /**
   * One ad view shared by every ad row; it is checked for null before being attached.
   */
  VmaxAdView adView = null;
  Context context;
  private BrowserNavigator callback;
  private HomeDataController controller;
  private LayoutInflater inflater;

  public ScandidAdapter(Context context) {
    this.context = context;
    // The context must implement BrowserNavigator, or this cast throws ClassCastException.
    callback = ((BrowserNavigator) context);
    controller = HomeDataController.getInstance(context);
    inflater = LayoutInflater.from(this.context);
    // AdManager is initialised before the ad view is requested from it, and this adapter is passed
    // in as the AdCallback.
    AdManager.init(this.context);
    adView = AdManager.createAdView(this);
  }

  public final void removeAdFromParent() {
    // An Android View may have only one parent, and adding it to a second throws
    // IllegalStateException, so the ad is detached from any earlier row first.
    if (adView != null && adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeId) {
    View view = null;
    if (viewTypeId == 1) {//type = 1 for scandid items, 2 header
      view = inflater.inflate(R.layout.quick_service_scandid_page_item, parent, false);
      return new ScandidImageViewHolder(view);
    }
    if (viewTypeId == 2) {//type = 2 for header
      view = inflater.inflate(R.layout.scandid_seeall_default_list_header, parent, false);
      return new HeaderViewHolder(view);
    }
    if (viewTypeId == 3) {//type = 3 for ad item
      view = (LinearLayout) inflater.inflate(R.layout.home_adparent_item, parent, false);
      return new AdViewHolder(view);
    }
    // Returned only for view types that getItemViewType never yields.
    return null;
  }

  @Override
  public final int getItemViewType(int position) {
    // Strings are headers, ScandidAdItem markers are ads, and every other entry is treated as a
    // carousel. For example, items of header, marker and carousel give types 2, 3 and 1.
    return items.get(position) instanceof String ? 2 : items.get(position) instanceof ScandidAdItem ? 3 : 1;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A header string such as "Travel" is shown as "Category - Travel".
    if (holder instanceof HeaderViewHolder) {
      ((HeaderViewHolder) holder).header.setText("Category - " + items.get(position));
    } else if (holder instanceof ScandidImageViewHolder) {
      //item image
      final ScandidBean.CarouselList carousel = (ScandidBean.CarouselList) items.get(position);
      String carouselIcon = carousel.getCarouselImg();
      ScandidImageViewHolder imageHolder = (ScandidImageViewHolder) holder;

      // With a null image URL the pending load is cleared and the image reset, so a recycled view
      // doesn't keep its previous image.
      if (carouselIcon != null)
        com.bumptech.glide.Glide.with(context).load(carouselIcon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop().into(imageHolder.image);
      else {
        com.bumptech.glide.Glide.clear(imageHolder.image);
        imageHolder.image.setImageDrawable(null);
      }

      // The listener is replaced on every bind and captures this position's carousel, so a
      // recycled tile opens its current entry.
      imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          String url = carousel.getRedirectURL();
          String title = carousel.getTitle();
          callback.openUrl(url, title, true, false, false, 1, 0, 0, 0, 0, false, false);
          // Logs the carousel title with the Services_SeeAll label after the link has been handed
          // to the navigator.
          Analytics.logEvent(title,"Services_SeeAll");
        }
      });
    } else if (holder instanceof AdViewHolder) {
      // Moving the ad here leaves any earlier ad row empty, so only the most recently bound ad row
      // shows it.
      removeAdFromParent();
      if (adView != null) {
        ((AdViewHolder) holder).adParent.addView(adView);
      }
    }
  }

  @Override
  public final int getItemCount() {
    return items != null ? items.size() : 0;
  }

  /**
   * Marker with no fields; its position in items is where the ad row appears.
   */
  public static final class ScandidAdItem {}

  public final class AdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout adParent;

    public AdViewHolder(View view) {
      super(view);
      adParent = (LinearLayout) view.findViewById(R.id.home_vmax_parent);
    }
  }

  public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView header;

    public HeaderViewHolder(View view) {
      super(view);
      header = (TextView) view.findViewById(R.id.header);
    }
  }

  public final class ScandidImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public ScandidImageViewHolder(View view) {
      super(view);
      image = (ImageView) view.findViewById(R.id.scandid_image);
    }
  }
}
