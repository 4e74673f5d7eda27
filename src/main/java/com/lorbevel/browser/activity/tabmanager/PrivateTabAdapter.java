/*
 * Binds the private tab list into a RecyclerView, one row per tab in the store returned by the
 * host's getPrivateTabs. Each row's type comes from its position (first, middle or last), and
 * onCreateViewHolder uses the type to pick the side margins of the content container. Each bind
 * fills the title and two images, may play a one-time scale animation on the tab that was current
 * when the adapter was built, and wires the close and select clicks back to the host. The context
 * must be a BrowserMainActivity, because binding casts it to read and clear its isTabClicked flag.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public final class PrivateTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BitmapLoader thumbnailController;
    private BrowserNavigator host;
    private LocalStore tabModel;
    /**
     * Index of the current private tab, read once in the constructor. It is set to -1 after the
     * entry animation has played, so it can never match a row again.
     */
    private int selectedTab;

    private Context context;
    private SecretTabFragment fragment;
    /**
     * View type codes returned by getItemViewType; the values only need to differ from each other.
     */
    private int typeFirst = 0;
    private int typeMiddle = 1;
    private int typeLast = 3;

    // Keeps the parent from intercepting touches on the view
    private View.OnTouchListener touchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Margins differ by row type. The first row gets thirty on the left and ten on the right,
        // middle rows get ten and twenty-three, and the last row gets twenty-three and thirty,
        // with five above and below in every case. Each dimension is read with getDimension and
        // then passed to applyDimension as a dip value.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.secret_tab_manager_item, parent, false);
        int paddingLeftToDp = (int) context.getResources().getDimension(R.dimen.tab_manager_thirty);
        int paddingTopToDp = (int) context.getResources().getDimension(R.dimen.tab_manager_five);
        int paddingRightToDp = (int) context.getResources().getDimension(R.dimen.tab_manager_twenty_three);
        int paddingTabToDp = (int) context.getResources().getDimension(R.dimen.tab_manager_ten);
        if (viewType == typeFirst) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.content_container).getLayoutParams();
            relativeParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeftToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTabToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()));
        }
        if (viewType == typeMiddle) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.content_container).getLayoutParams();
            relativeParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTabToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingRightToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()));
        }
        if (viewType == typeLast) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.content_container).getLayoutParams();
            relativeParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingRightToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeftToDp, context.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopToDp, context.getResources().getDisplayMetrics()));
        }

        return new PrivateTabViewHolder(view);
    }

    public PrivateTabAdapter(SecretTabFragment fragment, Context context, BrowserNavigator host) {
        this.host = host;
        // The store and the current index are captured once here. getItemCount and getItemViewType
        // read the store live on each call, but selectedTab is never refreshed.
        this.tabModel = this.host.getPrivateTabs();
        this.context = context;
        this.fragment = fragment;
        this.selectedTab = this.tabModel.getCurrentTabIndex();
        this.thumbnailController = BitmapLoader.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {

        // With a single tab, position 0 is both first and last; the first test wins, so that row
        // gets typeFirst. With three tabs, positions 0, 1 and 2 map to typeFirst, typeMiddle and
        // typeLast.
        int lastPosition = tabModel.getCount() - 1;
        return position == 0 ? typeFirst : lastPosition == position ? typeLast : typeMiddle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Tab tab = tabModel.getTab(position);

        // A null or invalid tab returns before anything is set, so this call sets no title, images
        // or click listeners for the row.
        if (tab == null) {
            return;
        }
        if (!tab.isValid()) {
            return;
        }
        final PrivateTabViewHolder privateHolder = (PrivateTabViewHolder) holder;
        // A title containing the empty HTML data URL is shown as the home label instead of the raw
        // URL.
        if (tab.getTitle().contains("data:text/html,<html><body></body></html>")) {
            privateHolder.titleText.setText(context.getString(R.string.tab_manager_title_text_home));
        } else {
            privateHolder.titleText.setText(tab.getTitle());
        }

        // The thumbnail is loaded by tab id into the thumbnail view through the shared
        // BitmapLoader instance. The favIcon view below is filled from tab.getThumbnail().
        thumbnailController.loadImage(tab.getId(), privateHolder.thumbnail);
        // Scale the current tab into place once after a tab was clicked
        if (((BrowserMainActivity) context).isTabClicked) {
            View view = holder.itemView;
            // The click flag is cleared on the first bind that sees it, even when this row is not
            // the current tab. Setting selectedTab to -1 stops any later bind from animating
            // again.
            if (position == selectedTab) {
                // Shrinks both axes together from 1.6 to 1.0 over 200 ms.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.6f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.6f, 1.0f);
                AnimatorSet scale = new AnimatorSet();
                scale.setDuration(200);
                scale.setInterpolator(new LinearInterpolator());
                scale.play(scaleX).with(scaleY);
                scale.start();
                selectedTab = -1;
            }
            ((BrowserMainActivity) context).isTabClicked = false;
        }
        privateHolder.favIcon.setImageBitmap(tab.getThumbnail());

        privateHolder.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the row's at the tap, as an earlier close may have moved it. After
                // closing, the rows from there to the end are reported changed so they rebind.
                int position = privateHolder.getAdapterPosition();
                host.closeTab(position);
                notifyItemRemoved(position);
                // getItemCount is read after closeTab. With five tabs and row 1 closed, if the
                // store now holds four, the changed range starts at 1 and covers three rows.
                notifyItemRangeChanged(position, getItemCount() - position);
            }

        });
        privateHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchToTab receives the holder's current adapter position rather than the bound
                // position, so it matches the row's place after earlier closes. Back is then
                // pressed on the fragment's activity to leave the manager; this step is skipped if
                // the fragment is detached.
                host.switchToTab(privateHolder.getAdapterPosition(), true);
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabModel.getCount();
    }

    /**
     * Looks up the four child views once per inflated row, so later binds reuse the references
     * instead of calling findViewById again.
     */
    private final class PrivateTabViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView thumbnail;
        FrameLayout closeButton;
        ImageView favIcon;

        public PrivateTabViewHolder(View itemView) {

            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.private_tab_title);
            thumbnail = (ImageView) itemView.findViewById(R.id.private_tab_image);
            closeButton = (FrameLayout) itemView.findViewById(R.id.private_close_tab);
            favIcon = (ImageView) itemView.findViewById(R.id.private_tab_fav_icon);
        }
    }

}
