package com.quasavel.whocalledme.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdLoader {
   /**
    * Created eagerly, so all callers share one cached ad.
    */
   private static NativeAdLoader instance = new NativeAdLoader();
   public NativeAd nativeAd;

   /**
    * A cached ad, if any, is handed over at once, yet a fresh request still starts, so the
    * callback can receive onAdLoaded twice. With a null context or ID only the cached ad is
    * delivered.
    */
   public void load(final Context context, final String nativeID, final AdLoadCallback callback) {
      NativeAd cachedAd = this.nativeAd;
      if (cachedAd != null && callback != null) {
         callback.onAdLoaded(cachedAd);
      }

      if (context != null && nativeID != null) {
         final u4.e_2.a_2 builder = new u4.e_2.a_2(context, nativeID);
         builder.c(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
               // Each newly loaded ad replaces the cache used by later calls.
               NativeAdLoader.this.nativeAd = ad;
               AdLoadCallback listener = callback;
               if (listener != null) {
                  listener.onAdLoaded(ad);
               }

            }
         });
         u4.t_2 videoOptions = (new u4.t_2.a_2()).b(true).a();
         h5.a_2 adOptions = (new h5.a_2.a_3()).g(videoOptions).b(3).a();
         builder.f(adOptions);
         u4.c_2 adListener = new u4.c_2() {
            @Override
            public void f() {
               super.f();
               AdLoadCallback listener = callback;
               if (listener != null) {
                  listener.onAdClicked();
               }

            }
         };
         builder.e(adListener).a().b((new u4.f_2.a_2()).b(MediationNativeAdapter.class, new Bundle()).c());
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
