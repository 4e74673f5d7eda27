/*
 * Hosts the private-tab manager page. It is built the same way as the normal page, but over the
 * navigator's private tabs and PrivateTabAdapter. onCreateView locks portrait until onDestroyView,
 * chooses between the list and an empty-state view, adds swipe-up-to-close and scrolls to the
 * current private tab. The fragment is registered on the event bus between onStart and onStop.
 * Because onTabCountChanged does nothing, the empty view is only chosen when the view is created.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.controller.BitmapLoader;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.interfaces.TabCountListener;
import com.lorbevel.browser.view.Tab;
import com.squareup.otto.Bus;
import com.venus.browser.R;

public final class SecretTabFragment extends Fragment implements TabCountListener{
    private static final String TAG = TabManagerFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    public Bus bus;
    RecyclerView.LayoutManager verticalLayoutManager;
    LinearLayoutManager horizontalLayoutManager;

    PrivateTabAdapter secretAdapter;
    private LinearLayout noItemView;
    private BrowserNavigator tabHost;
    private LocalStore tabList;
    private BitmapLoader thumbnailLoader;
    private AppSettings settings;
    public SecretTabFragment(){
        // bus is assigned nowhere else in this class, so the registration in onStart relies on
        // this inject call.
        BrowserApplication.getAppComponent().inject(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity must implement BrowserNavigator, or this cast throws.
        tabHost = (BrowserNavigator) getActivity();
        settings = AppSettings.getInstance(getActivity());
        // Records 1 for the private page; the normal page records 0.
        settings.setTabLayoutPosition(1);
        // Private tabs come from their own store, so every position on this page counts only
        // private tabs.
        tabList = tabHost != null ? tabHost.getPrivateTabs() : null;
        View rootView = inflater.inflate(R.layout.fragment_secret_tab, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        noItemView = (LinearLayout) rootView.findViewById(R.id.no_item);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        verticalLayoutManager = new LinearLayoutManager(getActivity());
        secretAdapter = new PrivateTabAdapter(this, getContext(),tabHost);
        horizontalLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        // The horizontal manager is attached here and set again in onResume.
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(secretAdapter);
        secretAdapter.notifyDataSetChanged();
        thumbnailLoader = BitmapLoader.getInstance(getActivity());
        boolean mEmptyView = false;
        // The empty-state choice is made once, from the adapter count at creation.
        if(secretAdapter.getItemCount()==0)
        {
            mEmptyView = true;
        }
        if(mEmptyView)
        {
            recyclerView.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            secretAdapter.notifyDataSetChanged();
        }
        // No drag directions and upward swipes only; long-press drag is disabled as well.
        final ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Evicts the tab's thumbnail by id before closing, while the position still refers
                // to that tab.
                final Tab tab = tabList.getTab(viewHolder.getAdapterPosition());
                if (tab != null) {
                    thumbnailLoader.evict(tab.getId());
                }
                int position = viewHolder.getAdapterPosition();
                tabHost.closeTab(position);
                secretAdapter.notifyItemRemoved(position);
                // Rows from the closed position to the end are rebound with their new positions.
                secretAdapter.notifyItemRangeChanged(position,secretAdapter.getItemCount() - position);



            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // Scroll to the current tab
        for(int i=0; i<tabList.getCount(); i++)
        {
            // Matches the current private tab by id and stops at the first hit.
            if(tabList.getTab(i) != null && tabList.getCurrentTab()!= null && tabList.getTab(i).getId() == tabList.getCurrentTab().getId())
            {
                recyclerView.scrollToPosition(i);
                final int position =i;
                // After 20 ms the row may still not be laid out; findViewByPosition then returns
                // null and the catch absorbs the exception.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            View myView = recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.private_tab_image);
                            int[] xy = new int[2];
                            myView.getLocationOnScreen(xy);
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, 20);
                break;
            }
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so bus events reach this fragment only while it is
        // started.
        bus.register(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Scroll to the current tab and re-attach the layout manager
        recyclerView.scrollToPosition(tabList.getCurrentTabIndex());

        // Reattaches the horizontal manager after scrolling to the current private tab's index.
        recyclerView.setLayoutManager(horizontalLayoutManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onTabCountChanged(int count) {

    }
}
