/*
 * Reads a subcategory list, a header image URL and two integers from the fragment arguments, and
 * hands them to a SubcategoryAdapter shown in a one-column grid. It then logs a landing event
 * picked from the first subcategory's name. onDestroyView detaches the adapter's shared ad view.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.venus.browser.R;

import java.util.List;

public final class SubcategoryFragment extends Fragment {
  List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryList;
  RecyclerView recyclerView;
  SubcategoryAdapter adapter;
  String bigImageUrl;
  Integer webViewStatus;
  Integer swipeRefresh;
  private GridLayoutManager layoutManager;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_subcategory, container, false);
    recyclerView = ((RecyclerView) view.findViewById(R.id.subCategoryRecycler));
    Bundle bundle = getArguments();
    // Without arguments every field stays null, and setData then fails when it copies the null
    // list.
    if (bundle != null) {
      subcategoryList = (List) bundle.getSerializable("SubcategoryList");
      bigImageUrl = bundle.getString("BigImageUrl");
      // Bundle.getInt returns 0 for a missing key, so an absent WebViewStatus takes the short
      // openUrl form in the adapter.
      webViewStatus = bundle.getInt("WebViewStatus");
      swipeRefresh = bundle.getInt("SwipeRefresh");
    }

    layoutManager = new GridLayoutManager(getContext(), 1);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new SubcategoryAdapter(getContext());
    // Arguments follow setData's order: refresh, status, image, list.
    adapter.setData(swipeRefresh, webViewStatus, bigImageUrl,subcategoryList);
    recyclerView.setAdapter(adapter);

    // Only the first subcategory's name is checked, so the list must be non-empty. The checks run
    // in order and the first match wins. "PNR Status" logs Train_Screen, and a name such as "Voter
    // ID Card" logs Government. A name that matches none of the checks logs nothing.
    if (subcategoryList.get(0).getName().equals("PNR Status")) {
      Analytics.logEvent("Train_Screen", "Screen_Landing");
    } else if (subcategoryList.get(0).getName().equals("Mobile Recharge")) {
      Analytics.logEvent("Recharge_Screen", "Screen_Landing");
    } else if( subcategoryList.get(0).getName().contains("Card")){
      Analytics.logEvent("Government", "Screen_Landing");
    }
    else if(subcategoryList.get(0).getName().contains("Wynk")){
      Analytics.logEvent("Music_Screen", "Screen_Landing");
    }
    else if(subcategoryList.get(0).getName().contains("Youtube")){
      Analytics.logEvent("Video_Screen", "Screen_Landing");
    }

    return view;
  }

  @Override
  public final void onDestroyView() {
    // adapter is set once onCreateView has run, so the ad is detached only from a view that was
    // built.
    if (adapter != null) adapter.removeAdFromParent();
    super.onDestroyView();
  }
}
