/*
 * Loads one native ad through the mobile ads AdLoader, keeps it for later display and reports to a
 * single registered callback. init must run first: it stores the context, clears
 * shouldShowErrorAndAd and starts the load. The load listeners keep whichever ad arrived, null the
 * other kind and save the load time in preferences. showAdmobMedaitionAd later reads that time to
 * decide whether the held ad is still fresh. appAd, contentAd and mResultCallBack are shared state
 * on the one instance returned by getInstance.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.os.Bundle;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;

public class ADMHelperMissed {

    private Context m_context;

    public NativeAppInstallAd appAd = null;
    public NativeContentAd contentAd = null;
    private AdLoader adapterNativeLoader;
    private Boolean shouldShowErrorAndAd;

    private AdmobMedaitionCallBack mResultCallBack;


    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ADMHelperMissed ourInstance = new ADMHelperMissed();

    private ADMHelperMissed() {
    }

    public static ADMHelperMissed getInstance() {
        return ourInstance;
    }

    /**
     * Returns a new, empty Bundle on each call; it is sent as network extras for
     * MediationNativeAdapter in the ad request.
     */
    public Bundle build() {
        Bundle extras = new Bundle();
        return extras;
    }

    public void init(Context context) {
        m_context = context;
        shouldShowErrorAndAd = false;
        AdmobMedaition();
    }

    private void AdmobMedaition() {
        Bundle extras = build();
        AdLoader.Builder builder = new AdLoader.Builder(EZCallApplication.getInstance(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adapterNativeLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd loadedAd) {
                appAd = loadedAd;
                // Clearing contentAd means at most one loaded ad is held, so callers can tell
                // which kind to show.
                contentAd = null;
                LogE.e("facebookad", "appAd：" + appAd);

                // Load results reach the callback only when shouldShowErrorAndAd is true, and init
                // sets it to false.
                if (shouldShowErrorAndAd)
                    if (mResultCallBack != null) {
                        mResultCallBack.resultCallBack(true);
                    }

                SharedPreferencesConfig.SetFBTimesearch(EZCallApplication.getInstance(), System.currentTimeMillis());
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd loadedAd) {
                contentAd = loadedAd;
                appAd = null;
                LogE.e("facebookad", "contentAd：" + contentAd);

                if (shouldShowErrorAndAd)
                    if (mResultCallBack != null) {
                        mResultCallBack.resultCallBack(true);
                    }

                SharedPreferencesConfig.SetFBTimesearch(EZCallApplication.getInstance(), System.currentTimeMillis());
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogE.e("facebookad", "miss_failed" + errorCode);

                if (shouldShowErrorAndAd)
                    if (mResultCallBack != null) {
                        mResultCallBack.resultCallBack(false);
                    }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogE.e("facebookad", "miss_ok");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogE.e("facebookad", "onAdOpened");
                // Opening the ad is reported through closeCallBack, not through resultCallBack.
                if (mResultCallBack != null) {
                    mResultCallBack.closeCallBack();
                }
            }
        }).build();
        com.google.android.gms.ads.AdRequest adRequest=new com.google.android.gms.ads.AdRequest.Builder()
                .addNetworkExtrasBundle(MediationNativeAdapter.class,extras)
                .build();
        adapterNativeLoader.loadAd(adRequest);
    }

    /**
     * The callback is stored even when nothing is reported now, so later listener events can reach
     * it.
     */
    public void showAdmobMedaitionAd(AdmobMedaitionCallBack callBack) {
        this.mResultCallBack = callBack;
        if ((appAd != null || contentAd != null) && mResultCallBack != null) {
            // 1000 * 60 * 50 = 3,000,000 ms. An ad saved 40 minutes ago gives
            // resultCallBack(true), while one saved 55 minutes ago gives no call at all.
            if (System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimesearch(EZCallApplication.getInstance()) < 1000 * 60 * 50) {//缓存时间为50分钟
                mResultCallBack.resultCallBack(true);
            }
        }
    }

    public interface AdmobMedaitionCallBack {
        public void resultCallBack(Boolean result);

        public void closeCallBack();
    }

}
