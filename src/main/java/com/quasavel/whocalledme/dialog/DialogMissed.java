/*
 * Shows the native ad held in AdManager's shared nativeAd field inside a container, or closes the
 * activity when no ad is held. The check runs when the activity is created and again each time a
 * new intent reaches the running instance, so one instance can show several ads in turn. Each ad
 * shown writes the current time through QuasaVelPrefs and clears the shared field, so the same ad
 * is never shown twice. The back button only closes the activity.
 */
package com.quasavel.whocalledme.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdManager;

public class DialogMissed extends NormalBaseActivity {

    private final String logTag = "DialogMissed";
    private LImageButton backButton;
    private FrameLayout adContainer;

    /**
     * Runs from both onCreate and onNewIntent, so a second call finds the field null (it is
     * cleared below) and finishes the activity unless another ad was stored in the meantime.
     */
    private void showNativeAd() {
        if (AdManager.getInstance().nativeAd != null) {
            try {
                // The timestamp is written before inflation, so it is already saved if a later
                // step throws.
                QuasaVelPrefs.setAdmobMissed(EZCallApplication.getInstance(), System.currentTimeMillis());
                NativeAdView adView2 = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.activity_admobnative, null);
                AdViewUtil.populateNativeAd(AdManager.getInstance().nativeAd, adView2);
                // Old content is removed first so that a repeated call replaces the previous ad
                // view instead of stacking a second one in the container.
                adContainer.removeAllViews();
                adContainer.addView(adView2);
                adContainer.setVisibility(View.VISIBLE);

                // The cached ad is shown only once
                AdManager.getInstance().nativeAd = null;
                Log.e("wjjj", "谷歌为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("wjjj", "finish");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialogmissed);

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTypeface(FontUtil.getTypeface());

        backButton = (LImageButton) findViewById(R.id.button_back);
        adContainer = (FrameLayout) findViewById(R.id.nativeAD_container);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Log.e("wjjj", "onCreate");
        showNativeAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("wjjj", "onNewIntent");
        showNativeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
