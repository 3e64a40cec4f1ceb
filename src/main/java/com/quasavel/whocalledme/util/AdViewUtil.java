package com.quasavel.whocalledme.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quasavel.whocalledme.R;

/**
 * Fills a native-ad layout with a loaded ad: headline, body, call to action, icon and media, each
 * in the view of the layout that has its id (ad_headline, ad_body, ad_call_to_action, ad_app_icon,
 * ad_media), then hands the ad to the NativeAdView. Views the layout lacks are skipped; parts the
 * ad lacks are hidden.
 */
public class AdViewUtil {

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        if (nativeAd == null || adView == null) {
            return;
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        View media = adView.findViewById(R.id.ad_media);
        if (media instanceof MediaView) {
            adView.setMediaView((MediaView) media);
        }

        setText(adView.getHeadlineView(), nativeAd.getHeadline());
        setText(adView.getBodyView(), nativeAd.getBody());
        setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        View iconView = adView.getIconView();
        if (iconView instanceof ImageView) {
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        adView.setNativeAd(nativeAd);
    }

    public static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    public static void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    public static void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    private static void setText(View view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (view instanceof Button) {
            ((Button) view).setText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
