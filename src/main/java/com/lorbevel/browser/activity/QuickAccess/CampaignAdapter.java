/*
 * Feeds a RecyclerView with a mixed list of campaign cards, carousel cards and ad slots. setData
 * stores the campaign and carousel lists, creates one ad view per campaign (or per carousel when
 * campaigns is null), and builds the flat item list through HomeDataController. getItemViewType
 * maps each item to a type code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, moving a pooled ad view into its slot. Tapping a campaign or carousel
 * card starts WebViewActivity with that item's link and title.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.ads.vmax.AdCallback;
import com.lorbevel.browser.activity.ads.vmax.AdManager;
import com.lorbevel.browser.beans.CampaignBean.CampaignData;
import com.lorbevel.browser.beans.ScandidBean.CarouselList;
import com.lorbevel.browser.controller.HomeDataController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.venus.browser.R;
import com.vmax.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

public class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdCallback {

        private static String TAG = CampaignAdapter.class.getSimpleName();
        private LayoutInflater inflater;
        private HomeDataController dataManager;
        Context context;
        /**
         * Ad views indexed by ad slot; an AdPositionItem's offset and an ad holder's position are
         * both indexes into this list, so it has to match the items built in setData.
         */
        ArrayList<VmaxAdView> adViews;
        List<CampaignData> campaigns;
        List<CarouselList> carousels;
        /**
         * Flat list the adapter shows, holding CampaignData, CarouselList and AdPositionItem
         * entries in display order; its size is the item count.
         */
        List<Object> items;

        public CampaignAdapter(Context context) {
            this.campaigns = new ArrayList<>();
            this.carousels = new ArrayList<>();
            this.items = new ArrayList<>();
            this.adViews = new ArrayList<>();
            this.context= context;
            dataManager = HomeDataController.getInstance(context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Entry in the item list that stands for an ad slot; offset is the index in adViews of the
         * ad view that the slot shows.
         */
        public static final class AdPositionItem {
            int offset;

            public AdPositionItem(int position) {
                offset = position;
            }
        }

        /**
         * Takes the given lists as they are and keeps references to them rather than copies; the
         * lists held before belong to the caller and are left as they are. It does not notify the
         * adapter, so callers must refresh the list themselves.
         */
        public final void setData(List<CampaignData> campaigns,List<CarouselList> carousels)
        {
            this.campaigns = campaigns;
            this.carousels = carousels;

            // Old ad views are taken out of their parents while the old list is still referenced,
            // because after the list is replaced they could no longer be reached to detach them.
            detachAdViews();

            //clear vmax adview before adding new views
            if (this.adViews != null) {
                this.adViews.clear();
            }
            this.adViews = new ArrayList<>();

            // Example: with 4 campaigns and 6 carousels, 4 ad views are made; carousels are
            // counted only when campaigns is null.
            int noOfAds = 0 ;
            if (this.campaigns != null){
                noOfAds = this.campaigns.size();
            }else if (this.carousels != null){
                noOfAds = this.carousels.size();
            }

            for (int i = 0 ; i < noOfAds; i++){
                AdManager.getInstance(context);
                VmaxAdView adView = AdManager.createAdView(this);
                adViews.add(adView);
            }

            // The built list is copied, so later changes to the adapter's items do not touch the
            // list the controller returned.
            List<Object> tempItems = new ArrayList<>(HomeDataController.buildCampaignItems(this.campaigns, this.carousels));

            // An empty result leaves the previous items in place, so the adapter keeps showing the
            // old entries even though the ad views have already been rebuilt.
            if(!tempItems.isEmpty()) {
                if (this.items!=null){
                    this.items.clear();
                }
                this.items = new ArrayList<>(tempItems);
            }

        }

        /**
         * Removes each non-null ad view from the ViewGroup that holds it, so it can be attached
         * elsewhere; ad views with no parent are skipped and the list itself is left unchanged.
         */
        public final void detachAdViews(){
            if (!adViews.isEmpty()) {
                for (int i = 0; i < adViews.size() ; i++) {
                    if (adViews.get(i) != null && adViews.get(i).getParent() != null) {
                        ((ViewGroup) adViews.get(i).getParent()).removeView((adViews.get(i)));
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            // Type codes are 0 for a campaign card, 1 for a carousel card and 20 upward for an ad
            // slot. For an ad type, the slot index is the ones digit: type 23 has tens digit 2 and
            // gives slot 3, which the holder keeps for binding.
            if(viewType == 0){
                view = inflater.inflate(R.layout.campaign_item_list,parent,false);
                viewHolder = new CampaignViewHolder(view);
            }else if(viewType == 1){
                view = inflater.inflate(R.layout.scandid_item_list,parent, false);
                viewHolder = new ScandidViewHolder(view);
            }else if (viewType / 10 == 2){
                view = inflater.inflate(R.layout.home_adparent_item, parent , false);
                viewHolder = new VmaxAdViewHolder((LinearLayout) view);
                ((VmaxAdViewHolder)viewHolder).position = viewType % 10;
            }
            return viewHolder;
        }

        @Override
        public final int getItemViewType(int item) {
            // Each ad slot gets its own type, and RecyclerView reuses holders only within a type,
            // so an ad holder is only rebound to the same slot and its stored position stays
            // correct.
            if (items.get(item) instanceof AdPositionItem){
                int pos = ((AdPositionItem)items.get(item)).offset;
                // ad view types are 20 plus the ad slot index
                return pos + 20;
            }
            if (items.get(item) instanceof CampaignData){
                return 0;
            }
            if(items.get(item) instanceof CarouselList){
                return 1;
            }
            return -1;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CampaignViewHolder){
                // The card's values are read at bind time and captured as finals, so the click
                // listener opens the item that was bound here.
                final String title = ((CampaignData)items.get(position)).getTitle();
                final String link =  ((CampaignData)items.get(position)).getRedirectURL();
                final String description = ((CampaignData)items.get(position)).getDescription();
                final Integer multiWindows = ((CampaignData)items.get(position)).getMultiWindows();
                final Integer swipeRefresh = ((CampaignData)items.get(position)).getSwipe_refresh();
                final String subtitle = ((CampaignData)items.get(position)).getTitle2();

                ((CampaignViewHolder)holder).header.setText(title);
                ((CampaignViewHolder)holder).description.setText(description);
                ((CampaignViewHolder)holder).subtitle.setText(subtitle);

                String campImageUrl = ((CampaignData)items.get(position)).getCarousel_img();

                // A null image URL clears any pending Glide load and the drawable, so a recycled
                // holder does not keep the previous card's image.
                if (campImageUrl != null) {
                    Glide.with(context).load(campImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(((CampaignViewHolder) holder).campaignImage);
                } else {
                    Glide.clear(((CampaignViewHolder) holder).campaignImage);
                    ((CampaignViewHolder) holder).campaignImage.setImageDrawable(null);
                }

                // Each bind replaces the listener. The extras pass the link, the title, and the
                // campaign's multi-window and swipe-refresh settings to WebViewActivity, with
                // title updates turned on.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("webview_url",link);
                        intent.putExtra("webview_multiwindow", multiWindows);
                        intent.putExtra("webview_swipe_refresh",swipeRefresh);
                        intent.putExtra("webview_title",title);
                        intent.putExtra("webview_title_update",true);
                        context.startActivity(intent);
                    }
                });

            }else if (holder instanceof VmaxAdViewHolder){
                // An Android view can have only one parent, so the ad view is removed from its
                // current container, such as a holder it was bound to before, and then added to
                // this one.
                int pos = ((VmaxAdViewHolder)holder).position;
                if (!adViews.isEmpty() && adViews.get(pos) != null
                        && adViews.get(pos).getParent() != null) {
                    ((ViewGroup) adViews.get(pos).getParent()).removeView((adViews.get(pos)));
                }
                VmaxAdView view = adViews.get(((VmaxAdViewHolder) holder).position);
                if (view != null) {
                    ((VmaxAdViewHolder) holder).container.addView(view);
                }
            }else if(holder instanceof ScandidViewHolder){
                // Carousel cards show only a title and an image; their click sends the link and
                // title without the multi-window and swipe-refresh extras that campaigns send.
                final String title = ((CarouselList)items.get(position)).getTitle();
                final String link =  ((CarouselList)items.get(position)).getRedirectURL();

                ((ScandidViewHolder)holder).header.setText(title);

                String imageStr = ((CarouselList)items.get(position)).getCarouselImg();

                if (imageStr != null) {
                    Glide.with(context).load(imageStr).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ScandidViewHolder) holder).campaignImage);
                } else {
                    Glide.clear(((ScandidViewHolder) holder).campaignImage);
                    ((ScandidViewHolder) holder).campaignImage.setImageDrawable(null);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("webview_url",link);
                        intent.putExtra("webview_title",title);
                        intent.putExtra("webview_title_update",true);
                        context.startActivity(intent);
                    }
                });

            }
        }

        @Override
        public final int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Holds a campaign card's header, description, subtitle and image views, looked up once
         * from campaign_item_list.
         */
        public final class CampaignViewHolder extends RecyclerView.ViewHolder {

            public TextView header;
            public TextView description;
            public ImageView campaignImage;
            public TextView subtitle;

            public CampaignViewHolder(View itemView) {
                super(itemView);
                header = (TextView) itemView.findViewById(R.id.header);
                campaignImage = (ImageView) itemView.findViewById(R.id.campaign_image);
                description = (TextView) itemView.findViewById(R.id.description);
                subtitle = (TextView) itemView.findViewById(R.id.title2);
            }
        }

        /**
         * Wraps an ad slot layout; position is the slot index set in onCreateViewHolder, and
         * container is the LinearLayout the ad view is added to.
         */
        public final class VmaxAdViewHolder extends RecyclerView.ViewHolder {
            public int position;
            public LinearLayout container;

            public VmaxAdViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.home_vmax_parent);
            }
        }

        /**
         * Holds the title and image views of a carousel card from scandid_item_list.
         */
        public final class ScandidViewHolder extends RecyclerView.ViewHolder {

            public TextView header;
            public ImageView campaignImage;

            public ScandidViewHolder(View itemView) {
                super(itemView);
                header = (TextView) itemView.findViewById(R.id.header);
                campaignImage = (ImageView) itemView.findViewById(R.id.campaign_image);
            }
        }
    }
