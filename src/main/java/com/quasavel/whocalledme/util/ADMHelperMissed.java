package com.quasavel.whocalledme.util;

import android.content.Context;
import android.os.Bundle;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.mediation.g;

public class ADMHelperMissed {

    private Context m_context;

    public c appAd = null;
    public d contentAd = null;
    private b_2 adapterNativeLoader;
    private Boolean shouldShowErrorAndAd;

    private AdmobMedaitionCallBack mResultCallBack;


    private static ADMHelperMissed ourInstance = new ADMHelperMissed();

    private ADMHelperMissed() {
    }

    public static ADMHelperMissed getInstance() {
        return ourInstance;
    }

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
        b_2.a builder = new b_2.a(EZCallApplication.getInstance(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adapterNativeLoader = builder.a(new c.a() {
            @Override
            public void onAppInstallAdLoaded(c loadedAd) {
                appAd = loadedAd;
                contentAd = null;
                LogE.e("facebookad", "appAd：" + appAd);

                if (shouldShowErrorAndAd)
                    if (mResultCallBack != null) {
                        mResultCallBack.resultCallBack(true);
                    }

                SharedPreferencesConfig.SetFBTimesearch(EZCallApplication.getInstance(), System.currentTimeMillis());
            }
        }).a(new d.a() {
            @Override
            public void onContentAdLoaded(d loadedAd) {
                contentAd = loadedAd;
                appAd = null;
                LogE.e("facebookad", "contentAd：" + contentAd);

                if (shouldShowErrorAndAd)
                    if (mResultCallBack != null) {
                        mResultCallBack.resultCallBack(true);
                    }

                SharedPreferencesConfig.SetFBTimesearch(EZCallApplication.getInstance(), System.currentTimeMillis());
            }
        }).a(new a_2() {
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
                if (mResultCallBack != null) {
                    mResultCallBack.closeCallBack();
                }
            }
        }).a();
        com.google.android.gms.ads.c adRequest=new com.google.android.gms.ads.c.a()
                .a(g.class,extras)
                .a();
        adapterNativeLoader.a(adRequest);
    }

    public void showAdmobMedaitionAd(AdmobMedaitionCallBack callBack) {
        this.mResultCallBack = callBack;
        if ((appAd != null || contentAd != null) && mResultCallBack != null) {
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
