/*
 * Shows a popup after a missed call. onCreate reads the caller record, fills the name, number and
 * location, starts the avatar load, and reads a missed-call mode from PrefsUtil that steers the
 * rest. In mode 2, closing the popup or pressing Back opens MainActivity with missedcall=true, and
 * a static home-key receiver is registered in onResume and unregistered in onPause. onResume asks
 * AdManager for a native ad when ads are enabled or in mode 3, and only mode 3 puts the ad in the
 * bottom container. Like the answered-call popup, this activity joins ActivityTrackerUtil and the
 * local finish-all broadcast.
 */
package com.quasavel.whocalledme.intercept;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.data.async.loader.ContactInfoLoader;
import com.quasavel.whocalledme.dialog.DialogMissed;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.receiver.HomeKeyEventBroadCastReceiver;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.ActivityTrackerUtil;
import com.quasavel.whocalledme.util.AdUtil;
import com.quasavel.whocalledme.util.AppConstants;
import com.quasavel.whocalledme.util.ContactUtil;
import com.quasavel.whocalledme.util.DeviceUtil;
import com.quasavel.whocalledme.util.EventTracker;
import com.quasavel.whocalledme.util.LogUtil;
import com.quasavel.whocalledme.util.NetworkUtil;
import com.quasavel.whocalledme.util.PrefsUtil;
import com.quasavel.whocalledme.util.TypefaceUtil;
import com.quasavel.whocalledme.util.ad.AdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 未接来电联系人弹窗
 */

public class MissedCallContactActivity extends NormalBaseActivity implements View.OnClickListener {
    private List<EZSearchResult> searchResults = new ArrayList<>();

    private LinearLayout adContainer;

    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;
    private Context appContext;
    private FinishAllReceiver finishReceiver;
    private TextView locationView;
    private TextView numberView;
    private FrameLayout smsButton;
    private FrameLayout homeButton;
    private FrameLayout closeButton;
    private FrameLayout callScreenButton;
    private EZSearchResult missedData;
    private String phoneNumber = "";
    RoundImageView avatarView;
    private TextView nameView;
    /**
     * Set in onCreate. It stays false for the first popup ever shown and in mode 2, and is true
     * otherwise.
     */
    private boolean adEnabled;
    /**
     * Cleared by the finish-all broadcast, so onDestroy logs the cancel event only when the popup
     * closes some other way.
     */
    private boolean showing = true;

    // 2: closing or going back opens the main page; 3: a bottom native ad is shown
    private int missedCallMode;

    /**
     * If a native ad is already cached, it is shown at once. Otherwise AdManager gets an
     * AdLoadCallback bound to this activity for a later load.
     */
    private void prepareAd() {
        if (AdManager.getInstance().nativeAd != null) {
            showBottomAd();
        } else {
            AdManager.getInstance().setAdLoadListener(new AdLoadCallback(this));
        }
    }

    /**
     * Must run after setContentView. showContactInfo puts the formatted number in nameView and the
     * name or raw number in numberView.
     */
    private void initViews() {
        primaryTypeface = TypefaceUtil.getPrimaryTypeface();
        secondaryTypeface = TypefaceUtil.getSecondaryTypeface();

        if (LogUtil.DEBUG) {
            LogUtil.d("devtag", "未接来电联系人弹窗");
        }

        avatarView = findViewById(2131296358);

        LImageButton cancelButton = (LImageButton) findViewById(2131296608);

        nameView = (TextView) findViewById(2131296995);
        nameView.setTypeface(secondaryTypeface);

        numberView = (TextView) findViewById(2131297007);
        numberView.setTypeface(primaryTypeface);

        locationView = (TextView) findViewById(2131296992);
        locationView.setTypeface(primaryTypeface);

        TextView autoBlockHintView = (TextView) findViewById(2131297098);
        autoBlockHintView.setTypeface(primaryTypeface);

        TextView sendSmsButton = (TextView) findViewById(2131296954);
        sendSmsButton.setTypeface(primaryTypeface);

        closeButton = (FrameLayout) findViewById(2131296336);
        smsButton = (FrameLayout) findViewById(2131296348);
        homeButton = (FrameLayout) findViewById(2131296342);
        callScreenButton = (FrameLayout) findViewById(2131296340);

        closeButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        callScreenButton.setOnClickListener(this);

        TextView missedCallMainButtonTv = (TextView) findViewById(2131296914);
        missedCallMainButtonTv.setTypeface(primaryTypeface);
        TextView addContactButtonTv = (TextView) findViewById(2131297072);
        addContactButtonTv.setTypeface(primaryTypeface);

        TextView callScreenButtonTv = (TextView) findViewById(2131296954);
        callScreenButtonTv.setTypeface(primaryTypeface);
        TextView sendSmsButtonTv = (TextView) findViewById(2131296925);
        sendSmsButtonTv.setTypeface(primaryTypeface);

        adContainer = findViewById(2131296672);
        cancelButton.setOnClickListener(this);
    }

    /**
     * With an ad cached, a reload starts only once more than 50 minutes (3,000,000 ms) have passed
     * since the stored missed-ad load time; a load 30 minutes ago keeps the cached ad. With no ad,
     * a load starts unless a loader exists and is already loading, which avoids a duplicate
     * request.
     */
    private void loadAd() {
        if (AdManager.getInstance().nativeAd != null) {
            if (System.currentTimeMillis() - PrefsUtil.getMissedAdLoadTime(EZCallApplication.getContext()) > 50 * 60 * 1000L) {
                AdManager.getInstance().loadAd(getApplicationContext());
            }
        } else if (AdManager.getInstance().adLoader == null || !AdManager.getInstance().adLoader.isLoading()) {
            AdManager.getInstance().loadAd(getApplicationContext());
        }
    }


    /**
     * Passes phoneNumber with a callback bound to this activity; failures while starting the load
     * are printed and ignored.
     */
    private void loadContactAvatar() {
        try {
            ContactInfoLoader.load(phoneNumber, new ContactLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name falls back to the raw number when it is null or empty, and the formatted number
     * replaces the layout text only when non-empty. A location is shown as resource text, a space,
     * then the location, and the view is made visible on both branches. An exception, such as a
     * null missedData, is printed and skips the later steps.
     */
    private void showContactInfo() {
        try {
            if (missedData.getName() != null && !"".equals(missedData.getName())) {
                numberView.setText(missedData.getName());
            } else {
                numberView.setText(missedData.getNumber());
            }

            if (missedData.getFormattedNumber() != null && !"".equals(missedData.getFormattedNumber())) {
                nameView.setText(missedData.getFormattedNumber());
            }

            if (missedData.getLocation() != null && !"".equals(missedData.getLocation())) {
                locationView.setText(getResources().getString(2131624141)+" "+missedData.getLocation());
                locationView.setVisibility(View.VISIBLE);
            } else {
                locationView.setVisibility(View.VISIBLE);
            }

            loadContactAvatar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts DialogMissed only when three things hold: the network is available, more than 24
     * hours (86,400,000 ms) have passed since the stored dialog show time, and a native ad is
     * cached. Otherwise nothing happens.
     */
    private void showRetentionDialog() {
        if (NetworkUtil.isNetworkAvailable()) {
            long dialogLastShowTime = PrefsUtil.getMissedDialogShowTime(
                    EZCallApplication.getContext());
            long intervalTime = System.currentTimeMillis() - dialogLastShowTime;
            if (intervalTime > 24 * 60 * 60 * 1000L) {
                if (AdManager.getInstance().nativeAd != null) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            DialogMissed.class
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * prepareAd calls this only when nativeAd is set. A fresh ad view is inflated and filled each
     * time, and the container is emptied first, so repeated calls leave a single ad.
     */
    final void showBottomAd() {
        MobclickAgent.onEvent(EZCallApplication.getContext(), "miss_call_bottom_ad_show");
        EventTracker.logEvent("miss_call_bottom_ad_show");

        UnifiedNativeAdView view = (UnifiedNativeAdView) LayoutInflater.from(EZCallApplication.getContext()).inflate(2131427331, null);
        AdUtil.populateNativeAdView(AdManager.getInstance().nativeAd, view);

        adContainer.removeAllViews();

        adContainer.addView(view);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // View stored as closeButton: adds phoneNumber as a contact through ContactUtil,
                // then closes. If that call throws, finish is skipped and the popup stays open.
                case 2131296336:
                    try {
                        ContactUtil.addContact(getApplicationContext(), phoneNumber);
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // View stored as smsButton: opens an SMS screen addressed to the number in a new,
                // cleared task, then closes the popup.
                case 2131296348:
                    try {
                        if (phoneNumber != null) {
                            // 发送短信
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
                            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(smsIntent);

                            finish();
                            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // View stored as homeButton: opens MainActivity with no extras and finishes.
                case 2131296342:
                    Intent intent = new Intent(MissedCallContactActivity.this, MainActivity.class);
                    MissedCallContactActivity.this.startActivity(intent);
                    MissedCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    MissedCallContactActivity.this.finish();
                    break;
                // Call-screen button: logs the click, opens MainActivity with callscreen=true and
                // finishes.
                case 2131296340:
                    MobclickAgent.onEvent(EZCallApplication.getContext(), "miss_call_contact_callscreen");
                    EventTracker.logEvent("miss_call_contact_callscreen");
                    LogUtil.d(AppConstants.LOG_TAG, "未接联系人弹窗来电秀点击数");
                    intent = new Intent(MissedCallContactActivity.this, MainActivity.class);
                    intent.putExtra("callscreen", true);
                    MissedCallContactActivity.this.startActivity(intent);
                    MissedCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    MissedCallContactActivity.this.finish();
                    break;
                // Cancel button: in mode 2 it opens MainActivity with missedcall=true. In any
                // other mode it first tries the retention dialog, then moves the task back and
                // finishes.
                case 2131296608:
                    MobclickAgent.onEvent(MissedCallContactActivity.this, "missed_close");
                    if (missedCallMode == 2) {
                        LogUtil.d(AppConstants.LOG_TAG, "触发唤醒首页逻辑");
                        MobclickAgent.onEvent(MissedCallContactActivity.this, "missed_close_first");
                        EventTracker.logEvent("missed_close_first");
                        intent = new Intent(MissedCallContactActivity.this, MainActivity.class);
                        intent.putExtra("missedcall", true);
                        MissedCallContactActivity.this.startActivity(intent);
                        MissedCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        MissedCallContactActivity.this.finish();
                    } else {
                        showRetentionDialog();
                        MissedCallContactActivity.this.moveTaskToBack(true);
                        MissedCallContactActivity.this.finish();
                        MissedCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras are read before the layout and views, since showContactInfo needs both.
     * missedCallMode is read afterwards, before the ad flags and onResume use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        MobclickAgent.onEvent(EZCallApplication.getContext(), "miss_call_show");
        EventTracker.logEvent("miss_call_show");
        if (DeviceUtil.isRtlLanguage(
                getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            missedData = intent.getParcelableExtra("misseddata");
            phoneNumber = missedData.getNumber();
        }

        setContentView(2131427426);

        MobclickAgent.onEvent(getApplicationContext(), "missed_contact_activity");
        EventTracker.logEvent("missed_contact_activity");
        initViews();

        showContactInfo();

        missedCallMode = PrefsUtil.getMissedCallMode(MissedCallContactActivity.this);
        ActivityTrackerUtil.add(this);

        finishReceiver = new FinishAllReceiver();
        LocalBroadcastManager.getInstance(
                getApplicationContext()).registerReceiver(finishReceiver, new IntentFilter("com.quasavel.whocalledme.FINISH_ALL"));

        // The first popup ever shown only records that it was shown and leaves adEnabled false.
        // Later popups enable ads in every mode except 2.
        if (PrefsUtil.isMissedCallShown()) {
            if (missedCallMode == 2) {
                adEnabled = false;
            } else {
                adEnabled = true;
            }
        } else {
            PrefsUtil.setMissedCallShown(true);
        }

        // Logs which mode this popup runs in; other modes log nothing here.
        if (missedCallMode == 2) {
            MobclickAgent.onEvent(EZCallApplication.getContext(), "missed_close_can_first");
            EventTracker.logEvent("missed_close_can_first");
        } else if (missedCallMode == 3) {
            MobclickAgent.onEvent(EZCallApplication.getContext(), "miss_call_bottom_ad");
            EventTracker.logEvent("miss_call_bottom_ad");
        }
    }

    /**
     * Logs the cancel event unless the finish-all broadcast closed the popup, then undoes the
     * tracker and receiver registrations. Errors are printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (showing) {
                MobclickAgent.onEvent(EZCallApplication.getContext(), "miss_call_cancle");
                EventTracker.logEvent("miss_call_cancle");
                LogUtil.d(AppConstants.LOG_TAG, "取消点击数");
            }

            ActivityTrackerUtil.remove(this);
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same role as in the answered-call popup, but it clears showing, which suppresses the cancel
     * event in onDestroy.
     */
    class FinishAllReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showing = false;
            ActivityTrackerUtil.finishAll();
        }
    }

    /**
     * Back is always consumed. In mode 2 it also opens MainActivity with missedcall=true and
     * finishes; in other modes it does nothing. Other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK && missedCallMode == 2) {
            MobclickAgent.onEvent(MissedCallContactActivity.this, "missed_back_first");
            EventTracker.logEvent("missed_back_first");
            Intent intent = new Intent(MissedCallContactActivity.this, MainActivity.class);
            intent.putExtra("missedcall", true);
            MissedCallContactActivity.this.startActivity(intent);
            MissedCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            MissedCallContactActivity.this.finish();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Static, so it outlives a single popup instance. Each registration replaces it with a new
     * receiver, and unregistering acts only on the current one.
     */
    private static HomeKeyEventBroadCastReceiver homeKeyReceiver;

    /**
     * In mode 2 only, this undoes the onResume registration, so the receiver listens only while
     * the popup is in the foreground. Errors, such as the receiver not being registered, are
     * printed.
     */
    @Override
    protected void onPause() {
        try {
            if (missedCallMode == 2) {
                unregisterHomeKeyReceiver(MissedCallContactActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The branches are exclusive and checked in order. Since adEnabled is false in mode 2, mode 2
     * always reaches its own branch. Example: mode 3 with adEnabled true, the network up and the
     * dialog time 30 hours ago takes the first branch, so it only preloads and shows no bottom ad
     * on this resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adEnabled && NetworkUtil.isNetworkAvailable()
                && System.currentTimeMillis() - PrefsUtil.getMissedDialogShowTime(getApplicationContext()) > 24 * 60 * 60 * 1000L) {
            loadAd();
        } else if (missedCallMode == 3) {
            loadAd();
            prepareAd();
        } else if (missedCallMode == 2) {
            registerHomeKeyReceiver(this);
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; that exception is caught
     * and printed here.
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
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the Home key
     * closes system dialogs.
     */
    private static void registerHomeKeyReceiver(Context context) {
        Log.i("missedcall", "registerHomeKeyReceiver");
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeKeyReceiver, homeFilter);
    }
}
