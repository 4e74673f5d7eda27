package com.vmax.android.ads.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vmax ad SDK's ad view, whose ad network can't be had here. A loaded native or
 * banner ad is a plain labelled box that shows it is an ad; an interstitial shows as a plain
 * dialog.
 */
public class VmaxAdView extends FrameLayout {

    public static final int UX_NATIVE = 0;
    public static final int UX_BANNER = 1;
    public static final int UX_INTERSTITIAL = 2;

    private final String adSpotId;
    private final int uxType;
    private Dialog interstitial;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.adSpotId = adSpotId;
        this.uxType = uxType;
    }

    public void loadAd() {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(255, 236, 179));
        label.setMinHeight(uxType == UX_BANNER ? 50 : 120);
        label.setContentDescription(adSpotId);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows a loaded interstitial over the screen. */
    public void showAd() {
        interstitial = new Dialog(getContext());
        interstitial.setContentView(this);
        interstitial.show();
    }

    public void onDestroy() {
        if (interstitial != null) interstitial.dismiss();
        removeAllViews();
    }
}
