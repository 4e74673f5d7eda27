/*
 * Hosts the normal-tab manager page: a horizontal list of tab cards backed by NormalTabAdapter,
 * with an empty-state view when there are no tabs. onCreateView takes the tab store from the
 * hosting activity, locks portrait orientation until onDestroyView, adds swipe-up-to-close and
 * scrolls to the current tab. The fragment is registered on the event bus between onStart and
 * onStop. onTabCountChanged switches to the empty view when the count reaches zero.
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

public class NormalTabFragment extends Fragment implements TabCountListener{
    private static final String TAG = NormalTabFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    public Bus bus;
    LinearLayoutManager layoutManager;

    public NormalTabAdapter adapter;
    private LinearLayout noItemView;
    private BrowserNavigator tabHost;
    private LocalStore tabList;

    private BitmapLoader thumbnailLoader;
    private AppSettings settings;

    public NormalTabFragment(){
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
        // Records 0 for the normal page; the private page records 1.
        settings.setTabLayoutPosition(0);
        tabList = tabHost != null ? tabHost.getNormalTabs() : null;
        View rootView = inflater.inflate(R.layout.fragment_normal_tab, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        noItemView = (LinearLayout) rootView.findViewById(R.id.no_item);

        if(getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        adapter = new NormalTabAdapter(this, getContext(),tabHost);
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        thumbnailLoader = BitmapLoader.getInstance(getActivity());
        // Chooses between the list and the empty view from the item count at creation.
        updateEmptyView(adapter.getItemCount() == 0);
        // No drag directions, upward swipes only.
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
                // The thumbnail is evicted by tab id before the tab is closed, while the position
                // still refers to that tab.
                final Tab tab = tabList.getTab(viewHolder.getAdapterPosition());
                if (tab != null) {
                    thumbnailLoader.evict(tab.getId());
                }
                int position = viewHolder.getAdapterPosition();
                tabHost.closeTab(position);
                adapter.notifyItemRemoved(position);
                // Same update sequence as the adapter's close button: remove the row, then rebind
                // everything after it.
                adapter.notifyItemRangeChanged(position,adapter.getItemCount() - position);
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        // Scroll to the current tab
        for(int i=0; i<tabList.getCount(); i++)
        {
            if(tabList.getTab(i) != null && tabList.getCurrentTab()!= null && tabList.getTab(i).getId() == tabList.getCurrentTab().getId())
            {
                recyclerView.scrollToPosition(i);
                final int position =i;
                // After 20 ms the row may or may not be laid out; if not, findViewByPosition
                // returns null and the catch absorbs the exception.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            View myView = recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.tab_image);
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
    public final void onTabCountChanged(final int count) {
        // Only a drop to zero is acted on; any other count leaves the view as it is.
        if (count == 0) {
            updateEmptyView(adapter.getItemCount() == 0);
        }
    }

    private void updateEmptyView(final boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            // Showing the list also refreshes every row.
            adapter.notifyDataSetChanged();
        }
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
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }
}
