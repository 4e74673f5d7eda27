/*
 * Feeds the normal tabs to a horizontal RecyclerView, one card per tab, read from the LocalStore
 * that the navigator returns. Each row's view type marks it as first, middle or last, and
 * onCreateViewHolder sets the card's margins by that type. onBindViewHolder fills in the title,
 * favicon and thumbnail, plays a one-time zoom-out on the tab that was current when the adapter
 * was built, and wires close and select taps back to the navigator. Counts and tabs are read from
 * the store on every call, so store changes and this adapter's notify calls must go together.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.controller.BitmapLoader;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.view.Tab;
import com.venus.browser.R;

public final class NormalTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owning fragment; after a tab is chosen, its activity is asked to go back.
     */
    private final NormalTabFragment fragment;

    private Context context;
    private LocalStore tabList;
    private BitmapLoader thumbnailLoader;
    private BrowserNavigator tabHost;
    /**
     * Index of the current tab at construction. The zoom-out animation uses it and then sets it to
     * -1 so it never matches again.
     */
    private int selectedTab;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int VIEW_TYPE_FIRST=0;
    private int VIEW_TYPE_LAST=3;
    private int VIEW_TYPE_NORMAL=1;
    // Keeps the parent from intercepting touch events
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    private final class TabViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        FrameLayout closeButton;
        RelativeLayout container;
        ImageView favIcon;

        public TabViewHolder(final View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.tab_image);
            closeButton = (FrameLayout)view.findViewById(R.id.close_tab);
            container = (RelativeLayout)view.findViewById(R.id.relativelayout);
            favIcon = (ImageView) view.findViewById(R.id.fav_icon);
        }
    }

    public NormalTabAdapter(final NormalTabFragment fragment, final Context context, BrowserNavigator tabHost) {
        this.tabHost = tabHost;
        this.tabList = this.tabHost.getNormalTabs();
        this.context = context;
        this.fragment = fragment;
        selectedTab =  tabList.getCurrentTabIndex();
        // Shared thumbnail loader; onBindViewHolder asks it for each tab's image by tab id.
        thumbnailLoader = BitmapLoader.getInstance(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tab_manager_item, parent, false);

        // Dimension resources are read as floats and truncated to ints. Each branch below then
        // scales them as dips by display density; at density 2.0, a value of 10 becomes 20.
        int leftMarginFirst = (int)context.getResources().getDimension(R.dimen.tab_manager_thirty);
        int topMargin = (int)context.getResources().getDimension(R.dimen.tab_manager_five);
        int leftMarginLast = (int)context.getResources().getDimension(R.dimen.tab_manager_twenty_three);
        int leftMarginNormal = (int)context.getResources().getDimension(R.dimen.tab_manager_ten);

        // First card: left margin from the first value, right margin from the normal value, and
        // the same top value above and below.
        if(viewType == VIEW_TYPE_FIRST)
        {
            View tabImage = rootView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tabImage.getLayoutParams();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            leftMarginFirst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginFirst, metrics);
            topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, metrics);
            leftMarginLast = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginLast, metrics);
            leftMarginNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginNormal, metrics);
            params.setMargins(leftMarginFirst,topMargin,leftMarginNormal,topMargin);
        }
        // Middle card: the normal value on the left, the last value on the right.
        if(viewType == VIEW_TYPE_NORMAL)
        {
            View tabImage = rootView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tabImage.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            leftMarginFirst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginFirst, metrics);
            topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, metrics);
            leftMarginLast = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginLast, metrics);
            leftMarginNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginNormal, metrics);
            params.setMargins(leftMarginNormal,topMargin,leftMarginLast,topMargin);

        }
        // Last card: the last value on the left and the first value on the right, mirroring the
        // first card.
        if(viewType == VIEW_TYPE_LAST)
        {
            View tabImage = rootView.findViewById(R.id.content_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tabImage.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            leftMarginFirst = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginFirst, metrics);
            topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, metrics);
            leftMarginLast = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginLast, metrics);
            leftMarginNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginNormal, metrics);
            params.setMargins(leftMarginLast,topMargin,leftMarginFirst,topMargin);
        }
        return new TabViewHolder(rootView);
    }


    /**
     * Chosen by position: with 4 tabs, position 0 is first, 1 and 2 are normal, 3 is last. A
     * single tab at 0 counts as first, because position 0 is tested before the last position.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type=0;
        int lastPosition = tabList.getCount()-1;
        if(position == 0)
        {
            type = VIEW_TYPE_FIRST;
        }
        else if(lastPosition == position)
        {
            type = VIEW_TYPE_LAST;
        }
        else{
            type = VIEW_TYPE_NORMAL;

        }
        return type;

    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Tab tab = tabList.getTab(position);
        // Rows whose tab is null or closed get no text, images or listeners set.
        if (tab != null && !tab.isClosed() ) {

            TabViewHolder viewHolder = (TabViewHolder) holder;
            // A title holding the empty-page data URL is shown as the home label instead.
            if(tab.getTitle().contains("data:text/html,<html><body></body></html>"))
            {
                viewHolder.title.setText(context.getString(R.string.tab_manager_title_text_home));
            }
            else{
                viewHolder.title.setText(tab.getTitle());
            }
            viewHolder.favIcon.setImageBitmap(tab.getFavicon());
            // Thumbnails are keyed by tab id, the same key the fragments evict on swipe.
            thumbnailLoader.loadImage(tab.getId(), viewHolder.thumbnail);

            // Zoom-out animation for the tab the tab manager was opened from
            if(((BrowserMainActivity)context).isTabClicked==true)
            {
              View itemView = holder.itemView;
              if(position ==  selectedTab) {
                  ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(itemView, "scaleX", 1.6f, 1f);
                  ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(itemView, "scaleY", 1.6f, 1f);
                  scaleDownX.setDuration(200);
                  scaleDownY.setDuration(200);
                  AnimatorSet scaleDown = new AnimatorSet();
                  scaleDown.setDuration(200);

                  scaleDown.setInterpolator(new LinearInterpolator());
                  scaleDown.play(scaleDownX).with(scaleDownY);

                  scaleDown.start();
                  // Reset so a later rebind of the same row does not replay the animation.
                  selectedTab = -1;
              }
                ((BrowserMainActivity)context).isTabClicked=false;

            }
            // Listeners are set on every bind, replacing those from an earlier bind of a recycled
            // holder.
            viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Uses the row's position at the tap, as an earlier close may have moved it.
                    // The host closes the tab first, then the adapter is updated.
                    int position = viewHolder.getAdapterPosition();
                    tabHost.closeTab(position);
                        notifyItemRemoved(position);
                        // Rows from the removed position to the end are rebound with their shifted
                        // positions; if closing shrinks the store, closing position 2 of 5 leaves
                        // 4 and marks positions 2 and 3 changed.
                        notifyItemRangeChanged(position,getItemCount()-position);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position is read at tap time and passed with false to the navigator.
                    // Back is then pressed on the fragment's activity, which is skipped if the
                    // fragment is detached.
                    tabHost.switchToTab(viewHolder.getAdapterPosition(),false);
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {

        // The count comes straight from the store, so it reflects closes done through tabHost.
        return tabList.getCount();
    }
}
