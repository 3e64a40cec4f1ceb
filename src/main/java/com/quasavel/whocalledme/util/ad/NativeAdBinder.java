package com.quasavel.whocalledme.util.ad;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quasavel.whocalledme.util.AdViewUtil;

/** AdViewUtil under the name the back-ad screen uses. */
public class NativeAdBinder extends AdViewUtil {

    /** Fills the ad view from the ad; with showMedia false its media view stays hidden. */
    public static void bind(NativeAd nativeAd, NativeAdView adView, boolean showMedia) {
        populateNativeAdView(nativeAd, adView);
        if (!showMedia && adView != null && adView.getMediaView() != null) {
            adView.getMediaView().setVisibility(android.view.View.GONE);
        }
    }
}
