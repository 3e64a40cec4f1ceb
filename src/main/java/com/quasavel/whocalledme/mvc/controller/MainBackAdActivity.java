/*
 * Displays a native ad held by the NativeAdManager singleton on a full page with Home and Cancel
 * buttons. The back key is swallowed, so the page can be left only through those buttons. Both
 * buttons finish the page and clear the cached ad, its hasAd flag and the stored show time; Home
 * also brings up the device home screen.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.ad.NativeAdBinder;
import com.quasavel.whocalledme.util.ad.NativeAdManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import i4.FontManager;
import i4.PrefsStore;
import i4.ThemeUtils;

import com.quasavel.whocalledme.R;

public class MainBackAdActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Holds at most one ad view, since populateAdView empties it before adding.
     */
    private FrameLayout adContainer;
    private int statusBarColor;


    /**
     * Binds the ad data into the inflated view, then replaces whatever the container held.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        NativeAdBinder.bind(nativeAd, adView, true);
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
            this.adContainer.addView(adView);
        }
    }


    /**
     * Reads the ad already cached in NativeAdManager instead of requesting one. If none is cached,
     * the inflated view is discarded and the container keeps its layout contents.
     */
    private void loadNativeAd() {
        try {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(com.quasavel.whocalledme.R.layout.back_ad_native, null);
            NativeAd nativeAd = NativeAdManager.getInstance().nativeAd;
            if (nativeAd != null) {
                populateAdView(nativeAd, adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back events return false without reaching super, so neither onKeyDown nor the default back
     * handling runs for them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case com.quasavel.whocalledme.R.id.back_ad_home:
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
                // Clearing the cached ad happens on both buttons, so a later visit to this page
                // cannot show the same ad object again.
                NativeAdManager.getInstance().nativeAd = null;
                NativeAdManager.getInstance().hasAd = false;
                PrefsStore.setBackAdShowTime(0L);
                break;
            case com.quasavel.whocalledme.R.id.back_ad_cancel:
                NativeAdManager.getInstance().nativeAd = null;
                NativeAdManager.getInstance().hasAd = false;
                PrefsStore.setBackAdShowTime(0L);
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quasavel.whocalledme.R.layout.activity_main_back_ad);

        statusBarColor = ThemeUtils.resolveColor(this, com.quasavel.whocalledme.R.attr.back_ad_status_bar, R.color.back_ad_status_bar);
        Window window = getWindow();
        window.addFlags(0x80000000);
        window.setStatusBarColor(statusBarColor);

        this.adContainer = (FrameLayout) findViewById(com.quasavel.whocalledme.R.id.back_ad_container);

        //init views
        Typeface typeface = FontManager.getTextTypeface();

        FrameLayout buttonHome = (FrameLayout) this.findViewById(com.quasavel.whocalledme.R.id.back_ad_home);
        TextView textHome = findViewById(com.quasavel.whocalledme.R.id.back_ad_home_text);
        FrameLayout buttonCancel = (FrameLayout) this.findViewById(com.quasavel.whocalledme.R.id.back_ad_cancel);
        TextView textCancel = findViewById(com.quasavel.whocalledme.R.id.back_ad_cancel_text);

        TextView textAd = findViewById(com.quasavel.whocalledme.R.id.back_ad_text);

        buttonHome.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        textAd.setTypeface(typeface);
        textHome.setTypeface(typeface);
        textCancel.setTypeface(typeface);
        // Runs last so the container found above is already set when populateAdView uses it.
        loadNativeAd();
    }


}
