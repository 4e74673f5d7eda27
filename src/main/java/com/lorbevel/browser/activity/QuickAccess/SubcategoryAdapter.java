/*
 * Lists the subcategory links of one quick-access entry beneath an optional header image, with a
 * banner ad row among them. setData copies the subcategories, stores the image URL and two
 * integers, and lets HomeDataController.buildSubcategoryList build the mixed items list.
 * getItemViewType sorts each entry into an image, link or ad row by its class. A tapped link opens
 * through the BrowserNavigator host, with webViewStatus choosing the openUrl form, and then logs
 * an analytics event. One ad view is moved between ad rows, so the host calls removeAdFromParent
 * when its view is destroyed.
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
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

public final class SubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdCallback {
  List<Object> items = new ArrayList<>();
  String bigImageUrl = null;
  VmaxAdView adView = null;
  /**
   * Set by setData and read in the click handler. Comparing it with 1 unboxes it, so it must be
   * non-null before any link is tapped.
   */
  Integer webViewStatus;
  /**
   * Passed to openUrl in both branches of the click handler.
   */
  Integer swipeRefresh;
  private Context context;
  private BrowserNavigator callback;
  private HomeDataController controller;
  private LayoutInflater inflater;
  private List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryList;

  public SubcategoryAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // The context must implement BrowserNavigator, or this cast throws ClassCastException.
    callback = ((BrowserNavigator) context);
    controller = HomeDataController.getInstance(context);
    AdManager.init(this.context);
    // Created once, after AdManager.init; the same view serves every ad row.
    adView = AdManager.createAdView(this);
  }

  /**
   * Parameters run refresh, status, image, list, which differs from the field order. subcat must
   * be non-null for the copy below.
   */
  public final void setData(Integer refresh, Integer status, String img, List<QuickServicesBean.QuickAccess.SubcategoryBean> subcat) {
    if (subcategoryList != null) subcategoryList.clear();
    subcategoryList = new ArrayList<>(subcat);
    bigImageUrl = img;
    webViewStatus = status;
    swipeRefresh = refresh;
    ArrayList subcategoryItems = HomeDataController.buildSubcategoryList(bigImageUrl, subcategoryList);
    if (items != null) items.clear();
    // items is replaced without a change notification, so setData belongs before setAdapter or
    // must be followed by one.
    items = new ArrayList(subcategoryItems);
  }

  public final void removeAdFromParent() {
    // A View can have only one parent, so the ad is detached from its previous row before it is
    // added elsewhere.
    if (adView != null && adView.getParent() != null)
      ((ViewGroup) adView.getParent()).removeView(adView);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;
    //type = 0 for image, 1 for subcat items, 2 for ad
    if (viewType == 1) {
      view = inflater.inflate(R.layout.recyclerview_subcategory_item, parent, false);
      return new SubcategoryTextViewHolder(view);
    } else if (viewType == 0) {
      view = inflater.inflate(R.layout.quick_service_subcategory_image_item, parent, false);
      return new SubcategoryImageViewHolder(view);
    } else if (viewType == 2) {
      view = (LinearLayout) inflater.inflate(R.layout.home_adparent_item, parent, false);
      return new SubcategoryAdViewHolder(view);
    }
    // Reached for view type -1, which getItemViewType gives to entries of no known class.
    return null;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof SubcategoryImageViewHolder) {
      //image header
      String imgUrl = ((SubcategoryImageItem) items.get(position)).imageUrl;
      SubcategoryImageViewHolder imageHolder = (SubcategoryImageViewHolder) holder;
      // DiskCacheStrategy.ALL keeps both the original download and the resized result on disk.
      com.bumptech.glide.Glide.with(context).load(imgUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageHolder.image);
    } else if (holder instanceof SubcategoryTextViewHolder) {
      final QuickServicesBean.QuickAccess.SubcategoryBean subcategory = (QuickServicesBean.QuickAccess.SubcategoryBean) items.get(position);
      ((SubcategoryTextViewHolder) holder).title.setText(subcategory.getName());
      // Rebound on each bind, capturing this row's subcategory so a recycled row opens its current
      // link.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          String url = subcategory.getLaunch_url();
          String title = subcategory.getName();
          //webViewStatus picks which navigator entry point opens the link
          if (webViewStatus == 1) {
            // For example, webViewStatus 1 takes this long form with swipeRefresh as its tenth
            // argument; 0 or any other value takes the short form below.
            callback.openUrl(url, title, true, false, false, 1, 0, 0, 0, swipeRefresh, false, false);
          } else {
            callback.openUrl(url, 0, 0, swipeRefresh);
          }
          Analytics.logEvent(title, "Services_SubCategories");
        }
      });
    } else if (holder instanceof SubcategoryAdViewHolder) {
      removeAdFromParent();
      // Only the most recently bound ad row holds the ad; earlier ad rows are left empty.
      if (adView != null) ((SubcategoryAdViewHolder) holder).adContainer.addView(adView);
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // For example, an image item, two subcategories and an ad marker give 0, 1, 1 and 2; any other
    // class gives -1.
    return items.get(position) instanceof SubcategoryImageItem ? 0 : items.get(position) instanceof QuickServicesBean.QuickAccess.SubcategoryBean ? 1 : items.get(position) instanceof SubcategoryAdItem ? 2 : -1;
  }

  @Override
  public final int getItemCount() {
    return items != null ? items.size() : 0;
  }

  /**
   * Marker with no fields; its position in items is where the ad row appears.
   */
  public static final class SubcategoryAdItem {}

  /**
   * Row model for the header image, holding its URL.
   */
  public static final class SubcategoryImageItem {
    String imageUrl;

    public SubcategoryImageItem(String imageUrl) {
      this.imageUrl = imageUrl;
    }
  }

  public final class SubcategoryAdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout adContainer;

    public SubcategoryAdViewHolder(View view) {
      super(view);
      adContainer = (LinearLayout) view.findViewById(R.id.home_vmax_parent);
    }
  }

  public final class SubcategoryImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public SubcategoryImageViewHolder(View view) {
      super(view);
      image = (ImageView) view.findViewById(R.id.subcategory_image);
    }
  }

  public final class SubcategoryTextViewHolder extends RecyclerView.ViewHolder {
    ImageView expandImage;
    TextView title;

    public SubcategoryTextViewHolder(View view) {
      super(view);
      expandImage = (ImageView) view.findViewById(R.id.expandImage);
      title = (TextView) view.findViewById(R.id.itemText);
    }
  }
}
