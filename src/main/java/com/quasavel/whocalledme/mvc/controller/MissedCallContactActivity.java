/*
 * Shows a missed-call card for the contact passed in the launching intent, with buttons to call
 * back, send an SMS, open the main screen or close. onCreate reads the contact, binds the views
 * and text, then reads a mode number from preferences that steers the later steps. In mode 2 the
 * screen watches system-dialog-close broadcasts while visible and routes close and back to the
 * main screen. In mode 3, onResume requests a native ad for the bottom container when its first
 * branch is not taken. onResume and onPause pair up those per-mode registrations, and a local
 * finish-all broadcast closes every tracked activity and stops the cancel event that onDestroy
 * otherwise logs.
 */
package com.quasavel.whocalledme.mvc.controller;

import app.lookup.AvatarLoader;
import app.lookup.BitmapCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.dialog.DialogMissed;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.receiver.HomeKeyEventBroadCastReceiver;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.ActivityTracker;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.LogTags;
import com.quasavel.whocalledme.util.PrefsUtil;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;

public class MissedCallContactActivity extends NormalBaseActivity implements View.OnClickListener {
    /**
     * Set from the "misseddata" extra in onCreate; it stays null when the intent has no extras or
     * no such parcel, and bindContactInfo then only prints the resulting exception.
     */
    private EZSearchResult contact;
    private Context appContext;
    private TextView nameView;
    private ImageView avatarView;
    private TextView numberView;
    private TextView labelView;
    private LinearLayout adContainer;
    private FrameLayout backLayout;
    private FrameLayout smsLayout;
    private FrameLayout homeLayout;
    private MissedCallReceiver missedCallReceiver;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private List<EZSearchResult> resultList = new ArrayList<EZSearchResult>();
    /**
     * Starts empty and is replaced by contact.getNumber() when a contact arrives; it is used for
     * dialing, the smsto: URI and the avatar lookup.
     */
    private String phoneNumber = "";
    /**
     * False by default; onCreate sets it true only when the missed-ad preference allows it and
     * callMode is not 2.
     */
    private boolean shouldShowAd;
    /**
     * Read from PrefsUtil.getMissedCallCount in onCreate. Only 2 and 3 get their own handling in
     * onClick, onKeyDown, onPause and onResume; any other value takes the default paths.
     */
    private int callMode;
    /**
     * Cleared only by MissedCallReceiver, so onDestroy logs the cancel event for every exit except
     * one caused by the finish-all broadcast.
     */
    private boolean countClickPending = true;
    /**
     * Static, so it is shared by all instances; registerHomeKeyReceiver replaces it on each call
     * and unregisterHomeKeyReceiver uses whatever was stored last.
     */
    private static HomeKeyEventBroadCastReceiver homeKeyReceiver;


    /**
     * A null contact throws here and is caught, which also skips loadAvatar. The name keeps the
     * layout text when getName() is empty. The label is made visible in both branches, so with an empty
     * getType_label() it shows the layout's own text.
     */
    private void bindContactInfo() {
        try {
            if (contact.getFormattedNumber() != null && !"".equals(contact.getFormattedNumber())) {
                numberView.setText(contact.getFormattedNumber());
            } else {
                String phonenumber = contact.getNumber();
                numberView.setText(phonenumber);
            }

            if (contact.getName() != null && !"".equals(contact.getName())) {
                nameView.setText(contact.getName());
            }

            if (contact.getType_label() != null && !"".equals(contact.getType_label())) {
                labelView.setText(getResources().getString(R.string.search_result_type) + " " +
                        contact.getType_label());
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.VISIBLE);
            }
            loadAvatar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the ad dialog only when ads are enabled, a native ad is already cached, and more than
     * 24 h (24 * 3600 * 1000 = 86,400,000 ms) have passed since the stored Admob-missed time;
     * otherwise nothing happens.
     */
    private void showMissedCallDialog() {
        if (AdConfig.isAdEnabled() && System.currentTimeMillis() -
                PrefsUtil.getAdmobMissed(EZCallApplication.getInstance()) > 24 * 3600 * 1000L) {
            if (AdManager.getInstance().nativeAd != null) {
                Intent intent = new Intent(getApplicationContext(), DialogMissed.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Inflates a fresh ad view with no parent, fills it from the cached native ad and replaces
     * whatever the container held, so repeated calls from onResume leave one ad rather than a
     * stack.
     */
    private void showNativeAd() {
        AnalyticsManager.getInstance().logEvent("miss_call_bottom_ad_show");
        LayoutInflater inflater = LayoutInflater.from(this);
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(R.layout.ad_missed_call, null);
        AdViewUtil.bindNativeAd(AdManager.getInstance().nativeAd, nativeAdView);
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Paired with registerHomeKeyReceiver through onPause and onResume in mode 2; the exception
     * Android throws when unregistering a receiver that is not registered is caught and only
     * printed.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        Log.i("missedcall", "unregisterHomeKeyReceiver");
        try {
            if (homeKeyReceiver != null) {
                context.unregisterReceiver(homeKeyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views in activity_missed_call, gives the name the bold font and the other texts
     * the regular font, and routes the close image and the three action layouts to onClick.
     */
    private void initViews() {
        regularTypeface = FontUtil.getRegularTypeface();
        boldTypeface = FontUtil.getBoldTypeface();
        if (DebugLog.debugEnabled) {
            DebugLog.logError("qzr", "未接来电联系人弹窗");
        }
        avatarView = (ImageView) findViewById(R.id.contact_image);
        LImageButton closeButton = (LImageButton) findViewById(R.id.missed_close_img);
        nameView = (TextView) findViewById(R.id.tv_title);
        nameView.setTypeface(boldTypeface);
        numberView = (TextView) findViewById(R.id.tv_number);
        numberView.setTypeface(regularTypeface);
        labelView = (TextView) findViewById(R.id.tv_missed_title_tag);

        labelView.setTypeface(regularTypeface);
        TextView tv_missed_btn_call = (TextView) findViewById(R.id.tv_missed_btn_call);
        tv_missed_btn_call.setTypeface(regularTypeface);
        TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setTypeface(regularTypeface);
        backLayout = (FrameLayout) findViewById(R.id.missed_call_back);
        smsLayout = (FrameLayout) findViewById(R.id.missed_sms_back);
        homeLayout = (FrameLayout) findViewById(R.id.missed_home_back);
        backLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        TextView tv_missed_call_txt = (TextView) findViewById(R.id.tv_missed_call_txt);
        tv_missed_call_txt.setTypeface(regularTypeface);
        TextView tv_missed_text_txt = (TextView) findViewById(R.id.tv_missed_text_txt);
        tv_missed_text_txt.setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.tv_detail)).setTypeface(regularTypeface);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        closeButton.setOnClickListener(this);
    }

    /**
     * Uses the cached native ad at once when there is one; otherwise it asks AdManager to load one
     * and shows it from the callback on success. A failed load leaves the container as it was.
     */
    private void requestAd() {
        if (AdManager.getInstance().nativeAd != null) {
            showNativeAd();
        } else {
            AdManager.getInstance().requestNativeAd(new AdManager.AdLoadCallback() {
                @Override
                public void onAdLoaded(Boolean requestSuc) {
                    if (requestSuc) {
                        Log.e("MissedCallActivity", "resultCallBack: 广告请求成功");
                        showNativeAd();
                    }
                }

                @Override
                public void onAdFailed() {
                }
            });
        }
    }

    /**
     * Two cases trigger AdManager.loadAd: a native ad is cached but the stored Fb-missed time is
     * more than 50 minutes old (50 * 60 * 1000 = 3,000,000 ms), or no native ad is cached and the
     * interstitial is missing or not ready. A cached native ad that is still within 50 minutes
     * loads nothing.
     */
    private void prefetchAd() {
        if (AdManager.getInstance().nativeAd != null) {
            if (System.currentTimeMillis() - PrefsUtil.getFbMissed(EZCallApplication.getInstance()) > 50 * 60 * 1000L) {
                AdManager.getInstance().loadAd(getApplicationContext());
            }
        } else if (AdManager.getInstance().interstitialAd == null || !AdManager.getInstance().interstitialAd.isReady()) {
            AdManager.getInstance().loadAd(getApplicationContext());
        }
    }


    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which Android sends when system dialogs are
     * dismissed, for example by the Home key. It is registered on the passed context, so onPause
     * has to unregister it before the activity goes away.
     */
    private static void registerHomeKeyReceiver(Context context) {
        Log.i("missedcall", "registerHomeKeyReceiver");
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeKeyReceiver, homeFilter);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.missed_close_img:
                    AnalyticsManager.getInstance().logEvent("missed_close");
                    // Mode 2 replaces this screen with MainActivity carrying the "missedcall"
                    // flag; every other mode may show the ad dialog, then moves the task to the
                    // back and finishes.
                    if (callMode == 2) {
                        DebugLog.logError(LogTags.TAG, "触发唤醒首页逻辑");
                        AnalyticsManager.getInstance().logEvent("missed_close_first");
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("missedcall", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        finish();
                    } else {
                        showMissedCallDialog();
                        // moveTaskToBack(true) puts this activity's task behind other tasks before
                        // finish runs, rather than revealing earlier screens of the same task.
                        moveTaskToBack(true);
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                    }
                    break;
                case R.id.missed_call_back:
                    try {
                        // If dialing throws, the catch skips finish, so the card stays on screen.
                        DialUtil.dial(getApplicationContext(), phoneNumber);
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.missed_sms_back:
                    try {
                        // phoneNumber is null only if getNumber() returned null. An empty number still
                        // opens the SMS screen with "smsto:".
                        if (phoneNumber != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("vnd.android-dir/mms-sms");
                            intent.setData(Uri.parse("smsto:" + phoneNumber));
                            // CLEAR_TASK together with NEW_TASK clears any existing task of the
                            // messaging activity before it starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.missed_home_back:
                    // Unlike the mode-2 close path, this opens MainActivity without the
                    // "missedcall" extra.
                    Intent it = new Intent(this, MainActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Closes all tracked activities when the finish-all broadcast arrives.
    class MissedCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing this before finishAll makes the coming onDestroy skip the cancel event.
            countClickPending = false;
            ActivityTracker.finishAll();
        }
    }


    // Life cycle.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        AnalyticsManager.getInstance().logEvent("miss_call_show");
        if (AppUtil.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        Intent intent = getIntent();
        // Both the intent and its extras are checked, so a missing bundle leaves contact null and
        // phoneNumber empty.
        if (intent != null && intent.getExtras() != null) {
            contact = intent.getParcelableExtra("misseddata");
            if(contact!=null){
                phoneNumber = contact.getNumber();
            }
        }

        setContentView(R.layout.activity_missed_call);
        AnalyticsManager.getInstance().logEvent("missed_contact_activity");
        // initViews must run before bindContactInfo, which writes into the views it finds.
        initViews();
        bindContactInfo();
        callMode = PrefsUtil.getMissedCallCount(this);
        ActivityTracker.register(this);
        // Kept in a field so onDestroy can unregister the same instance from
        // LocalBroadcastManager.
        missedCallReceiver = new MissedCallReceiver();
        // 注册接收器
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(missedCallReceiver, new IntentFilter("com.quasavel.whocalledme.FINISH_ALL"));
        // When the preference forbids the ad, it is switched back on for the next launch while
        // shouldShowAd stays false for this one. For example, mode 3 with the flag off shows no
        // ad-gated prefetch now, but the next onCreate reads the flag as true.
        if (PrefsUtil.isCanShowMissedAd()) {
            if (callMode == 2) {
                shouldShowAd = false;
            } else {
                shouldShowAd = true;
            }
        } else {
            PrefsUtil.setCanShowMissedAd(true);
        }
        if (callMode == 2) {
            AnalyticsManager.getInstance().logEvent("missed_close_can_first");
        } else if (callMode == 3) {
            AnalyticsManager.getInstance().logEvent("miss_call_bottom_ad");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closing by button, back key or call-back all leave this true, so each of them counts
            // as a cancel.
            if (countClickPending) {
                AnalyticsManager.getInstance().logEvent("miss_call_cancle");
                DebugLog.logError(LogTags.TAG, "取消点击数");
            }
            ActivityTracker.unregister(this);
            if (missedCallReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(missedCallReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: mode 2 goes to MainActivity like the close button, and other
        // modes ignore the key and stay open. Every other key is consumed too, since the method
        // returns true in all cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callMode == 2) {
                AnalyticsManager.getInstance().logEvent("missed_back_first");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("missedcall", true);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                finish();
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        try {
            // Undoes what onResume set up for the current mode.
            if (callMode == 2) {
                unregisterHomeKeyReceiver(this);
            } else if (callMode == 3) {
                // onResume sets the callback again through requestAd.
                AdManager.getInstance().setAdLoadCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The branches exclude each other. When an ad may show and more than 24 h have passed
        // since the Admob-missed time, only prefetchAd runs; otherwise mode 3 prefetches and shows
        // the bottom ad, and mode 2 starts watching system-dialog closes. For example, mode 3 with
        // shouldShowAd true and a stored time 10 h old takes the else branch and requests the ad.
        if (shouldShowAd && AdConfig.isAdEnabled() && System.currentTimeMillis() -
                PrefsUtil.getAdmobMissed(getApplicationContext()) > 24 * 3600 * 1000L) {
            prefetchAd();
        } else {
            if (callMode == 3) {
                prefetchAd();
                requestAd();
            } else if (callMode == 2) {
                registerHomeKeyReceiver(this);
            }
        }
    }

    /**
     * Looks up the avatar for phoneNumber and sets it only when a non-null bitmap comes back, so
     * otherwise the layout's own image stays.
     */
    private void loadAvatar() {
        try {
            AvatarLoader.loadAvatar(phoneNumber, new BitmapCallback() {
                @Override
                public void deliverBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        avatarView.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
