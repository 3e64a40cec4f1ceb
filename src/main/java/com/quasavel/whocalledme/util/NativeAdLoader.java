/*
 * Eager singleton that loads Google Mobile Ads native ads and keeps the most recent one in
 * nativeAd. Each load call first hands any cached ad to the callback, then starts a fresh request
 * whose result replaces the cache and goes to the same callback, so one call can deliver two ads.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdLoader {
   private static NativeAdLoader instance = new NativeAdLoader();
   /**
    * Public and overwritten by every successful load.
    */
   public NativeAd nativeAd;

   public void load(final Context context, final String nativeID, final AdLoadCallback callback) {
      NativeAd cachedAd = this.nativeAd;
      if (cachedAd != null && callback != null) {
         callback.onAdLoaded(cachedAd);
      }

      // With a null context or ad unit ID no request is made; only a cached ad, if any, is
      // delivered.
      if (context != null && nativeID != null) {
         final com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, nativeID);
         builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
               NativeAdLoader.this.nativeAd = ad;
               AdLoadCallback listener = callback;
               if (listener != null) {
                  listener.onAdLoaded(ad);
               }

            }
         });
         // Video ads start muted.
         com.google.android.gms.ads.VideoOptions videoOptions = (new com.google.android.gms.ads.VideoOptions.Builder()).setStartMuted(true).build();
         com.google.android.gms.ads.nativead.NativeAdOptions adOptions = (new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()).setVideoOptions(videoOptions).setAdChoicesPlacement(3).build();
         builder.withNativeAdOptions(adOptions);
         // Only clicks reach the callback; a failed load calls nothing on it.
         com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
               super.onAdClicked();
               AdLoadCallback listener = callback;
               if (listener != null) {
                  listener.onAdClicked();
               }

            }
         };
         // The request carries an empty network-extras bundle keyed by the MediationNativeAdapter
         // class.
         builder.withAdListener(adListener).build().loadAd((new com.google.android.gms.ads.AdRequest.Builder()).addNetworkExtrasBundle(MediationNativeAdapter.class, new Bundle()).build());
      }
   }

   private NativeAdLoader() {
   }

   public static NativeAdLoader getInstance() {
      return instance;
   }

   public interface AdLoadCallback {
      void onAdLoaded(NativeAd ad);

      void onAdClicked();
   }
}
