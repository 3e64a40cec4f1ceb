/*
 * Shows a popup screen for missed calls, which arrive as a parcelable list plus an unread count in
 * the intent extras. It can also show a native ad at the bottom. onCreate reads the extras, binds
 * the views and fills either the single-call card or the two-call card. onResume and onPause then
 * act on a stored prompt mode: mode 3 requests and shows the bottom ad, and mode 2 registers a
 * receiver for system-dialog-close broadcasts. The close button finishes the screen, and the
 * detail card opens the main screen before finishing. A local FINISH_ALL broadcast closes every
 * tracked activity at once.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.LogTags;
import com.quasavel.whocalledme.util.PrefsUtil;
import com.google.android.gms.ads.nativead.NativeAdView;
import ads.AdManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every key press is consumed, so the screen is left only through the close button, the detail
 * card or the FINISH_ALL broadcast.
 */
public class MissedCallActivity extends NormalBaseActivity implements
        View.OnClickListener {

    /**
     * Starts as an empty list and is replaced by the "contact_missed" extra when the intent
     * carries extras; only the first two entries are ever displayed.
     */
    private List<EZSearchResult> missedCalls = new ArrayList<EZSearchResult>();
    /**
     * Read from the "unreadkey" extra and shown in red in the title; with more than one call the
     * title is only set when this is above zero.
     */
    private int unreadCount;
    private Typeface tf;
    private Typeface tf_medium;


    /**** BaseView区域 ******/
    private TextView titleText;
    //单个未接来电
    private TextView singleNameText;
    private TextView singleNoteText;
    private TextView singleTimeText;
    private TextView singleCountText;
    private TextView singleAddressText;
    private TextView sameNumberTag;
    //两个未接来电
    private TextView firstNameText;
    private TextView secondNameText;
    private TextView firstNoteText;
    private TextView secondNoteText;
    private TextView firstTimeText;
    private TextView secondTimeText;
    //布局，用于控制显隐
    private LinearLayout multiCallLayout;
    private LinearLayout singleCallLayout;
    private FrameLayout detailLayout;
    private LinearLayout addressLayout;

    /** 广告区域 */
    private LinearLayout adContainer;

    /**
     * Stays true unless FinishReceiver fires, so onDestroy logs the cancel event on every other
     * way out, including the close button and the detail card.
     */
    private boolean cancelLogEnabled = true;

    // 弹窗模式：2 监听 Home 键，3 展示底部广告
    private int promptMode;

    /**
     * Defaults to false and is left false on the very first popup, when the shown flag is still
     * unset; on later popups it is true unless the prompt mode is 2.
     */
    private boolean adEnabled;

    /**
     * Static, so one registration is shared across instances; registerHomeKeyReceiver replaces it
     * with a new receiver and unregisterHomeKeyReceiver sets it back to null.
     */
    private static HomeKeyEventBroadCastReceiver homeKeyReceiver;
    /**
     * Application context captured in onCreate and used to build the report-count text.
     */
    private Context appContext;
    private FinishReceiver finishReceiver;

    /**
     * Takes the ad cached in AdManager, so callers first check that nativeAd is not null. The root
     * of the inflated layout is cast directly to NativeAdView. Clearing the container first keeps
     * repeated calls, such as one from onResume and another from a load callback, from stacking
     * two ads.
     */
    private void loadBottomAd() {
        AnalyticsManager.getInstance()
                .logEvent("miss_call_bottom_ad_show");

        View mrectview = LayoutInflater.from(MissedCallActivity.this).inflate(R.layout.ad_mrect_miss_call, null);

        NativeAdView m_RectAdView = (NativeAdView) mrectview;
        AdViewUtil.bindNativeAd(
                AdManager.getInstance().nativeAd, m_RectAdView);


        adContainer.removeAllViews();
        adContainer.addView(m_RectAdView);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Tolerates being called when nothing is registered: a null field is skipped and any exception
     * from the unregister call is printed instead of thrown.
     */
    private static void unregisterHomeKeyReceiver(final Context context) {
        Log.i("missedcall", "unregisterHomeKeyReceiver");
        try {
            if (null != homeKeyReceiver) {
                context.unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every lookup goes through findViewById on the
     * inflated alert layout. The close button and the detail card both route their clicks to
     * onClick.
     */
    private void initViews() {
        tf = FontUtil.getRegular();
        tf_medium = FontUtil.getMedium();
        if (AppLog.debugEnabled) {
            AppLog.logError("wbb", "未接来电弹窗");
        }

        /** 头部区域 */
        LImageButton imgBtnBack = (LImageButton) findViewById(R.id.img_btn_close);
        // 标记文字
        sameNumberTag = (TextView) findViewById(R.id.tv_same_number_tag);
        sameNumberTag.setTypeface(tf);
        // 标题
        titleText = (TextView) findViewById(R.id.miss_call_alert_title);

        //单个未接来电
        singleNameText = (TextView) findViewById(R.id.text_single_name);
        singleNoteText = (TextView) findViewById(R.id.text_single_note);
        singleTimeText = (TextView) findViewById(R.id.text_single_time);
        singleCountText = (TextView) findViewById(R.id.text_single_count);
        singleAddressText = (TextView) findViewById(R.id.text_single_address);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        //两个未接来电
        firstNameText = (TextView) findViewById(R.id.text_first_name);
        secondNameText = (TextView) findViewById(R.id.text_second_name);
        firstNoteText = (TextView) findViewById(R.id.text_first_note);
        secondNoteText = (TextView) findViewById(R.id.text_second_note);
        firstTimeText = (TextView) findViewById(R.id.text_first_time);
        secondTimeText = (TextView) findViewById(R.id.text_second_time);
        //卡片展示
        detailLayout = (FrameLayout) findViewById(R.id.layout_detail);
        multiCallLayout = (LinearLayout) findViewById(R.id.layout_multi_call);
        singleCallLayout = (LinearLayout) findViewById(R.id.layout_single_call);

        /** 广告区域 */
        adContainer = (LinearLayout) findViewById(R.id.ll_ad);

        imgBtnBack.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        ((TextView) findViewById(R.id.miss_call_tag)).setTypeface(tf);
        ((TextView) findViewById(R.id.miss_call_top_bar_title)).setTypeface(tf);
        titleText.setTypeface(tf);
        singleNameText.setTypeface(tf);
        singleNoteText.setTypeface(tf);
        singleTimeText.setTypeface(tf);
        singleCountText.setTypeface(tf);
        singleAddressText.setTypeface(tf);
        firstNameText.setTypeface(tf);
        secondNameText.setTypeface(tf);
        firstNoteText.setTypeface(tf);
        secondNoteText.setTypeface(tf);
        firstTimeText.setTypeface(tf);
        secondTimeText.setTypeface(tf);
    }

    /**
     * Shows the cached ad at once if there is one. Otherwise it installs a callback that shows the
     * ad when a load succeeds and ignores failures. The callback replaces whatever callback
     * AdManager held before.
     */
    private void loadAdIfNeeded() {
        if (AdManager.getInstance().nativeAd != null) {
            loadBottomAd();
        } else {
            AdManager.getInstance()
                    .setAdLoadCallback(
                            new AdManager.AdLoadCallback() {
                                @Override
                                public void onLoadResult(Boolean success) {
                                    if (success) {
                                        Log.e("MissedCallActivity", "resultCallBack: 广告请求成功");
                                        loadBottomAd();
                                    }
                                }

                                @Override
                                public void onAdClicked() {

                                }
                            });
        }
    }

    /**
     * Two cases trigger a new request. If an ad is cached but more than 3,000,000 ms (50 minutes)
     * have passed since the stored request time, a fresh one is requested. If no ad is cached, a
     * load starts only when no loader exists or the loader is idle, so an in-flight request is not
     * duplicated.
     */
    private void refreshAd() {
        if (AdManager.getInstance().nativeAd != null) {
            // 广告缓存超时后请求新广告
            if (System.currentTimeMillis() - PrefsUtil.getAdRequestTime(EZCallApplication.getInstance()) > 3000000L) {
                AdManager.getInstance().loadAd(
                        MissedCallActivity.this.getApplicationContext());
            }
        } else if (AdManager.getInstance().adLoader == null
                || !AdManager.getInstance().adLoader
                .isLoading()) {
            AdManager.getInstance().loadAd(
                    MissedCallActivity.this.getApplicationContext());
        }
    }

    /**
     * Each call creates a new receiver and overwrites the static field. Only the receiver stored
     * last can be unregistered by unregisterHomeKeyReceiver.
     */
    private static void registerHomeKeyReceiver(final Context context) {
        Log.i("missedcall", "registerHomeKeyReceiver");
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeKeyReceiver, homeFilter);
    }

    /**
     * 展示具体的未接卡片，一个或者多个
     */
    private void showMissedCallInfo() {
        try {
            // More than one entry selects the two-call card. A null or single-entry list falls to
            // the else branch.
            if (null != missedCalls && missedCalls.size() > 1) {
                // Compares every number with the first. For example, three calls all from the same
                // number keep isSame true, and the title becomes the name followed by the count in
                // red.
                boolean isSame = true;
                String firstNumber = missedCalls.get(0).getNumber();
                for (int i = 1; i < missedCalls.size(); i++) {
                    if (!firstNumber.equals(missedCalls.get(i).getNumber())) {
                        isSame = false;
                        break;
                    }
                }
                //有多个未接号码
                singleCallLayout.setVisibility(View.GONE);
                String title;
                if (unreadCount > 0) {
                    if (isSame) {
                        //多个未接号码相同
                        sameNumberTag.setVisibility(View.VISIBLE);
                        // For the same-number title, the formatted number falls back to the raw
                        // number, and the stored name falls back to that number.
                        String sss = missedCalls.get(0).getFormattedNumber();
                        if (null == sss || "".equals(sss)) {
                            sss = firstNumber;
                        }
                        String displayName = missedCalls.get(0).getName();
                        if (null == displayName || "".equals(displayName)) {
                            displayName = sss;
                        }
                        title = displayName + " "
                                + "(<font color='red'>" + unreadCount
                                + "</font>)";
                        titleText.setText(Html.fromHtml(title));
                    } else {
                        //多个未接号码不同
                        sameNumberTag.setVisibility(View.GONE);
                        // With different numbers the title reads as the red unread count followed
                        // by the generic missed-call title string, for example a red 3 and then
                        // the title text.
                        title = "<font color='red'>" + unreadCount
                                + "</font> "
                                + getResources().getString(
                                R.string.miss_call_alert_title);
                        titleText.setText(Html.fromHtml(title));

                    }
                }

                //显示第一个未接号码
                EZSearchResult missCall = missedCalls.get(0);
                String firstDisplayName = AppUtil.getContactName(EZCallApplication
                        .getInstance(), missCall.getNumber());
                //联系人
                if (null != firstDisplayName
                        && !"".equals(firstDisplayName)) {
                    firstNameText.setText(firstDisplayName);
                } else if (null != missCall.getName()
                        && !"".equals(missCall.getName())) {
                    firstNameText.setText(missCall.getName());
                } else {
                    firstNameText.setText(missCall.getFormattedNumber());
                    firstNameText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }

                //标签
                if (null != missCall.getTag() && !"".equals(missCall.getTag())
                        && missCall.getReportCount() > 0) {
                    firstNoteText.setVisibility(View.VISIBLE);
                    firstNoteText.setText(missCall.getTag());
                } else {
                    firstNoteText.setVisibility(View.GONE);
                }
                //时间显示
                firstTimeText.setText(DateFormatUtil.formatTime(missCall.getCallTime()));

                //显示第二个未接号码
                EZSearchResult missCall1 = missedCalls.get(1);
                String secondDisplayName = AppUtil.getContactName(EZCallApplication
                        .getInstance(), missCall1.getNumber());
                //联系人
                if (null != secondDisplayName
                        && !"".equals(secondDisplayName)) {
                    secondNameText.setText(secondDisplayName);
                } else if (null != missCall1.getName()
                        && !"".equals(missCall1.getName())) {
                    secondNameText.setText(missCall1.getName());
                } else {
                    secondNameText.setText(missCall1.getFormattedNumber());
                    secondNameText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }

                //标签
                if (null != missCall1.getTag() && !"".equals(missCall1.getTag())
                        && missCall1.getReportCount() > 0) {
                    secondNoteText.setVisibility(View.VISIBLE);
                    secondNoteText.setText(missCall1.getTag());
                } else {
                    secondNoteText.setVisibility(View.GONE);
                }
                //时间显示
                secondTimeText.setText(DateFormatUtil.formatTime(missCall1.getCallTime()));
            } else {
                //只有一个未接来电
                String title = "<font color='red'>" + unreadCount
                        + "</font> "
                        + getResources().getString(
                        R.string.miss_call_alert_title);
                titleText.setText(Html.fromHtml(title));

                multiCallLayout.setVisibility(View.GONE);
                singleCallLayout.setVisibility(View.VISIBLE);
                EZSearchResult missCall = missedCalls.get(0);
                String displayName = AppUtil.getContactName(
                        EZCallApplication.getInstance(), missCall.getNumber());
                if (null != displayName && !"".equals(displayName)) {
                    singleNameText.setText(displayName);
                } else if (null != missCall.getName()
                        && !"".equals(missCall.getName())) {
                    singleNameText.setText(missCall.getName());
                } else {
                    singleNameText.setText(missCall.getFormattedNumber());
                    singleNameText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
                if (null != missCall.getTag()
                        && !"".equals(missCall.getTag())
                        && missCall.getReportCount() > 0) {
                    singleNoteText.setVisibility(View.VISIBLE);
                    singleNoteText.setText(missCall.getTag());
                } else {
                    singleNoteText.setVisibility(View.GONE);

                }
                // A null call time hides the time view instead of formatting it; the two-call card
                // has no such check.
                if (missCall.getCallTime() != null) {
                    singleTimeText.setVisibility(View.VISIBLE);
                    singleTimeText.setText(DateFormatUtil.formatTime(missCall
                            .getCallTime()));
                } else {
                    singleTimeText.setVisibility(View.GONE);
                }

                // With a report count of 5 the text reads "5", the missed_call string, then the
                // miss_sinc string, separated by spaces; a count of zero hides the view.
                if (missCall.getReportCount() > 0) {
                    singleCountText.setVisibility(View.VISIBLE);
                    singleCountText.setText(missCall.getReportCount() + " " + getString(R.string.missed_call) + " " + appContext.getResources().getString(R.string.miss_sinc));
                } else {
                    singleCountText.setVisibility(View.GONE);
                }
                // An empty or null address hides the whole address row, not only the text view.
                if (missCall.getAddress() != null && !"".equals(missCall.getAddress())) {
                    addressLayout.setVisibility(View.VISIBLE);
                    singleAddressText.setText(missCall.getAddress());
                } else {
                    addressLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The missed-call dialog opens only when three conditions hold: remote config enables it, more
     * than 86,400,000 ms (24 hours) have passed since the stored dialog time, and an ad is already
     * cached. Otherwise nothing is started.
     */
    private void showDialogIfNeeded() {
        if (AdConfig.isMissedDialogEnabled() && System.currentTimeMillis() - PrefsUtil.getMissedDialogTime(
                EZCallApplication.getInstance()) > 86400000L) {
            if (AdManager.getInstance().nativeAd != null) {
                Intent dialogIntent = new Intent(getApplicationContext(), DialogMissed.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MissedCallActivity.this.startActivity(dialogIntent);
            }
        }
    }

    /**
     * Clicks come only from the two views wired in initViews; any other id falls through the
     * switch without effect.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.img_btn_close:
                    AnalyticsManager.getInstance()
                            .logEvent("missed_close");

                    // The dialog is started before finish so that it is launched while this
                    // activity still exists.
                    showDialogIfNeeded();
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    break;

                case R.id.layout_detail:
                    AnalyticsManager.getInstance()
                            .logEvent("miss_call_detail");
                    AppLog.logError(
                            LogTags.TAG,
                            "详情点击数");
                    // The main screen is started before finishing, with the "missedcall" extra set
                    // to true.
                    Intent intent = new Intent(MissedCallActivity.this, MainActivity.class);
                    intent.putExtra("missedcall", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽所有按键
        return true;
    }

    /**
     * The steps run in a set order. The extras are read, the layout is set, then the views are
     * bound and filled, since initViews and showMissedCallInfo depend on the content view. The
     * activity is then added to the tracker and the FINISH_ALL receiver is registered. Any
     * exception after super.onCreate is printed and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            appContext = getApplicationContext();
            AppUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.g_toolbar_bg));
            AnalyticsManager.getInstance()
                    .logEvent("miss_call_show");


            // Forces a right-to-left layout when the app reports RTL, which is why number-only
            // names later force left-to-right text direction.
            if (AppUtil.isRtl(getApplicationContext())) {
                getWindow().getDecorView()
                        .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // 获取未接来电list
            Intent intent = getIntent();
            // Without extras, missedCalls stays the empty list from its declaration and
            // unreadCount stays 0.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    missedCalls = bundle
                            .getParcelableArrayList("contact_missed");
                    unreadCount = bundle.getInt(
                            "unreadkey");
                }
            }
            setContentView(R.layout.activity_miss_call_alert);
            AnalyticsManager.getInstance()
                    .logEvent("missed_activity");
            initViews();
            showMissedCallInfo();


            // The mode is read from preferences on every creation; onPause and onResume branch on
            // it.
            promptMode = PrefsUtil.getMissedCallMode(MissedCallActivity.this);
            ActivityTracker.add(this);

            finishReceiver = new FinishReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    finishReceiver,
                    new IntentFilter("com.quasavel.whocalledme.FINISH_ALL"));


            // The first popup only records that it has been shown and leaves adEnabled false;
            // later popups enable ads for any mode other than 2.
            if (PrefsUtil.isMissedCallShown()) {
                int missedCallSwitchStatus = promptMode;
                if (missedCallSwitchStatus == 2) {
                    adEnabled = false;
                } else {
                    adEnabled = true;
                }
            } else {
                PrefsUtil.setMissedCallShown(true);
            }

            if (promptMode == 2) {
                AnalyticsManager.getInstance()
                        .logEvent("missed_close_can_first");
            } else if (promptMode == 3) {
                AnalyticsManager.getInstance()
                        .logEvent("miss_call_bottom_ad");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the local FINISH_ALL broadcast. It turns off cancel logging before finishing the
     * tracked activities, so this activity's onDestroy skips the cancel event.
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelLogEnabled = false;
            ActivityTracker.finishAll();
        }
    }

    /**
     * Cleanup runs after super.onDestroy. The activity leaves the tracker, and the local receiver
     * is unregistered only if onCreate got far enough to create it.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        try {

            if (cancelLogEnabled) {
                AnalyticsManager.getInstance()
                        .logEvent("miss_call_cancle");
                AppLog.logError(
                        LogTags.TAG,
                        "取消点击数");
            }
            ActivityTracker.remove(this);
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This mirrors onResume: mode 2 drops the home-key receiver, and the unregister helper
     * tolerates a receiver that was never registered. Mode 3 clears the ad callback so AdManager
     * stops holding this activity while paused.
     */
    @Override
    protected void onPause() {
        try {
            if (promptMode == 2) {
                unregisterHomeKeyReceiver(MissedCallActivity.this);
            } else if (promptMode == 3) {
                // onResume sets the callback again through loadAdIfNeeded.
                AdManager.getInstance().setAdLoadCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * When ads are enabled, the dialog is enabled and its 24-hour gap has passed, only the cached
     * ad is refreshed, so that showDialogIfNeeded can use it on close. In that case neither the
     * bottom ad nor the home-key receiver is set up. Otherwise the prompt mode picks the bottom ad
     * or the receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adEnabled && AdConfig.isMissedDialogEnabled() && System.currentTimeMillis() - PrefsUtil.getMissedDialogTime(
                getApplicationContext()) > 86400000L) {
            refreshAd();
        } else {
            if (promptMode == 3) {
                refreshAd();
                loadAdIfNeeded();
            } else if (promptMode == 2) {
                registerHomeKeyReceiver(this);
            }
        }

        // Rewrites the time texts each time the screen returns to the front, with the same
        // one-card or two-card split as showMissedCallInfo. Exceptions are printed and ignored.
        try {
            if (null != missedCalls && missedCalls.size() > 1) {
                EZSearchResult missCall = missedCalls.get(0);
                firstTimeText.setText(DateFormatUtil.formatTime(missCall.getCallTime()));
                EZSearchResult secondMissCall = missedCalls.get(1);
                secondTimeText.setText(DateFormatUtil.formatTime(secondMissCall.getCallTime()));
            } else {
                EZSearchResult missCall = missedCalls.get(0);
                if (missCall.getCallTime() != null) {
                    singleTimeText.setVisibility(View.VISIBLE);
                    singleTimeText.setText(DateFormatUtil.formatTime(missCall.getCallTime()));
                } else {
                    singleTimeText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
