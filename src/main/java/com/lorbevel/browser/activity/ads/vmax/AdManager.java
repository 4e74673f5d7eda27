package com.lorbevel.browser.activity.ads.vmax;

import android.content.Context;
import android.view.ViewGroup;

import com.vmax.android.ads.api.VmaxAdView;

/**
 * Makes the Vmax ad views that the home lists show in their ad rows, the banner under the
 * carousel list, and the interstitials shown before an app or service opens.
 */
public final class AdManager {

    private static final String NATIVE_AD_SPOT = "home_native";
    private static final String BANNER_AD_SPOT = "carousel_banner";
    private static final String INTERSTITIAL_AD_SPOT = "launch_interstitial";

    private static AdManager instance;
    private static Context context;
    private static VmaxAdView banner;

    private AdManager() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdManager();
            AdManager.context = context.getApplicationContext();
        }
    }

    public static AdManager getInstance(Context context) {
        init(context);
        return instance;
    }

    /** A loaded native ad for one ad row of the given list. */
    public static VmaxAdView createAdView(AdCallback list) {
        VmaxAdView adView = new VmaxAdView(context, NATIVE_AD_SPOT, VmaxAdView.UX_NATIVE);
        adView.loadAd();
        return adView;
    }

    public void showInterstitial(Context context) {
        VmaxAdView adView = new VmaxAdView(context, INTERSTITIAL_AD_SPOT, VmaxAdView.UX_INTERSTITIAL);
        adView.loadAd();
        adView.showAd();
    }

    public static void showBanner(ViewGroup container, Context context) {
        releaseBanner();
        banner = new VmaxAdView(context, BANNER_AD_SPOT, VmaxAdView.UX_BANNER);
        banner.loadAd();
        container.addView(banner);
    }

    public static void releaseBanner() {
        if (banner != null) {
            if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
            banner.onDestroy();
            banner = null;
        }
    }
}
