/*
 * Works as the launch screen and picks one of three paths in onCreate. If AppUtils.isOnline is
 * true and the pandaphone_ic_new drawable resolves, it records a first-enter time and opens
 * LauncherActivity with is_first=true. If that drawable is missing, it shows a force-update layout
 * that opens the store URL when tapped. Otherwise it shows the splash layout, and onResume may
 * start a ten-second CountDownTimer whose onFinish, or an outside call to enterMain2, moves on
 * through navigateToNextScreen. The static splashFinished flag is cleared in onStart and set once
 * navigation begins, and onPause cancels the timer so a paused screen does not navigate by
 * timeout.
 */
package com.quasavel.whocalledme.start;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.system.PermissionHelper;
import setup.ActivitySetup;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.LauncherActivity;
import com.quasavel.whocalledme.service.NLService;
import com.quasavel.whocalledme.util.AccountReset;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;

public class StartActivityTest extends AppCompatActivity {

    /**
     * Static, so code outside this class can read them; splashFinished is cleared in onStart and
     * in onResume's splash branch, and set to true just before navigation in enterMain2 and the
     * timer's onFinish.
     */
    public static boolean appOpenShown, splashFinished;
    /**
     * Null until onResume takes the splash branch, which is why onPause and enterMain2 check it
     * before cancelling; each such onResume replaces it with a new timer.
     */
    private CountDownTimer splashTimer;
    /**
     * Overwritten by every onCreate, including one that finishes at once, so getInstance returns
     * the most recently created instance.
     */
    private static StartActivityTest instance;

    /**
     * The three ids belong to activity_start_test, so this must run only after that layout is set;
     * it is called only from onCreate's offline branch, right after setContentView.
     */
    private void applyCustomFont() {
        Typeface font = FontUtil.getTypeface();
        TextView tvTitle = findViewById(R.id.tv_app_name);
        TextView tvSub = findViewById(R.id.tv_tagline);
        TextView tvLoading = findViewById(R.id.tv_loading);
        tvTitle.setTypeface(font);
        tvSub.setTypeface(font);
        tvLoading.setTypeface(font);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivitySetup.apply(this);
        super.onCreate(savedInstanceState);
        instance = this;
        if (AppLog.debugEnabled) {
            AppLog.logError("fcm", "onCreate");
        }
        // Brought to front from an existing task: nothing to show here
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Must stay ahead of every setContentView below, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each of these two timestamps is seeded only while it still reads 0; the first is set
        // 43200000 ms (12 hours) ahead of now and the second 86400000 ms (24 hours) ahead, and
        // later launches leave both unchanged.
        if (QuasaVelPrefs.getBlockEnableTimeBlacklist(getApplicationContext()) == 0) {
            QuasaVelPrefs.setBlockEnableTimeBlacklist(getApplicationContext(), System.currentTimeMillis() + 43200000);
        }
        if (QuasaVelPrefs.getShareTimeBlacklist(getApplicationContext()) == 0) {
            QuasaVelPrefs.setShareTimeBlacklist(getApplicationContext(), System.currentTimeMillis() + 86400000);
        }
        AdConfig.init();
        // Online branch: no layout is set when the drawable resolves, and the activity is not
        // finished after it starts LauncherActivity.
        if (AppUtils.isOnline(EZCallApplication.getInstance())) {
            if (isDrawableAvailable()) {
                AnalyticsManager.getInstance().logEvent("first_enter_laucher_oncreate_online");
                // Overwritten on every online launch that reaches this branch.
                QuasaVelPrefs.setFirstEnterTime(getApplicationContext(), System.currentTimeMillis());
                Intent intent = new Intent();
                intent.putExtra("is_first", true);
                intent.setClass(StartActivityTest.this, LauncherActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            } else {
                // The drawable is missing: the force-update screen stays open, and each tap on its
                // frame opens the URL from AppUtils.getStoreUrl.
                setContentView(R.layout.activity_force_update);
                FrameLayout flUpdate = findViewById(R.id.fl_app_update);
                flUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrl(getApplicationContext(), AppUtils.getStoreUrl(getApplicationContext()));
                    }
                });
            }
        } else {
            // Offline branch: here the timer in onResume, or an enterMain2 call, decides when to
            // leave.
            setContentView(R.layout.activity_start_test);
            applyCustomFont();
            // Only when AppUtils.needsServiceReset reports true is NLService toggled off and on
            // again.
            if (AppUtils.needsServiceReset(this)) {
                toggleNotificationService();
            }
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                AccountReset.reset(StartActivityTest.this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Online: the only action is an analytics event, logged when the source_test string
        // resource equals GooglePlay; no timer is started.
        if (AppUtils.isOnline(EZCallApplication.getInstance())) {
            String sourceTest = getResources().getString(R.string.source_test);
            if (sourceTest.equals("GooglePlay")) {
                AnalyticsManager.getInstance().logEvent("first_enter_laucher_online");
            }
        } else {
            if (AppLog.debugEnabled) {
                AppLog.logError("AppOpenManager", "onResume--StartActivity");
            }
            // Offline with splash enabled: a 10000 ms timer that ticks every 1000 ms is started on
            // each resume.
            if (EZCallApplication.getInstance().appOpenManager.splashEnabled) {
                splashFinished = false;
                splashTimer = new CountDownTimer(10000, 1000) { // 10 segundos timeout
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (AppLog.debugEnabled) {
                            // Logs whole seconds left, rounded up; for example, 9400 ms gives
                            // 9400/1000 + 1 = 10.
                            AppLog.logError("AppOpenManager", "millisUntilFinished:" + (millisUntilFinished / 1000 + 1));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (AppLog.debugEnabled) {
                            AppLog.logError("AppOpenManager", "onFinish");
                        }
                        // At timeout it navigates when no ad is loaded, or when an ad is loaded
                        // but adShown is false; if the ad is already showing, this timer does
                        // nothing.
                        if (EZCallApplication.getInstance().appOpenManager.ad == null) {
                            splashFinished = true;
                            enterMain2();
                        } else {
                            if (!EZCallApplication.getInstance().appOpenManager.adShown) {
                                splashFinished = true;
                                enterMain2();
                            }
                        }
                    }
                };
                splashTimer.start();
            }
        }
    }

    @Override
    public void onPause() {
        // onResume builds a fresh timer, so after a pause the full ten seconds start again.
        super.onPause();
        if (splashTimer != null) {
            splashTimer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        splashFinished = false;
    }

    /**
     * Sets splashFinished and cancels any pending timer before it navigates, so a later onFinish
     * cannot start a second navigation.
     */
    public void enterMain2() {
        if (AppLog.debugEnabled)
            AppLog.logError("AppOpenManager", "enterMain()");
        splashFinished = true;
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        navigateToNextScreen();
    }

    /**
     * Needs both call and contact permissions to set the blacklist tip flag and open MainActivity,
     * and forwards offline_notifi only when it equals open_offline; without both, it opens
     * LauncherActivity with is_first=false and finishes. The permitted path does not call finish.
     */
    private void navigateToNextScreen() {
        if (PermissionHelper.hasCallPermissions(getApplicationContext()) && PermissionHelper.hasContactPermissions(getApplicationContext())) {
            QuasaVelPrefs.setShowTipBlacklist(EZCallApplication.getInstance(), true);
            Intent intentOther;
            intentOther = new Intent();
            intentOther.setClass(StartActivityTest.this, MainActivity.class);
            if (getIntent() != null && "open_offline".equals(getIntent().getStringExtra("offline_notifi"))) {
                if (AppLog.debugEnabled) {
                    AppLog.logError("fcm", "open_offline");
                }
                intentOther.putExtra("offline_notifi", "open_offline");
            }
            if (getIntent() != null && "open_version_update".equals(getIntent().getStringExtra("version_update_notifi"))) {
                if (AppLog.debugEnabled) {
                    AppLog.logError("fcm", "open_version_update");
                }
                // Replaces intentOther entirely, so when both extras are present the
                // offline_notifi extra added above is dropped and the app's store page opens
                // instead of MainActivity.
                intentOther = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                intentOther.setFlags(268435456);
            }
            startActivity(intentOther);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            Intent intentNext = new Intent();
            intentNext.putExtra("is_first", false);
            intentNext.setClass(StartActivityTest.this, LauncherActivity.class);
            startActivity(intentNext);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            finish();
        }
    }

    public static StartActivityTest getInstance() {
        return instance;
    }

    /**
     * Returns true when getDrawable resolves the id and false when it throws
     * Resources.NotFoundException; the loaded drawable is not kept.
     */
    private boolean isDrawableAvailable() {
        try {
            getDrawable(R.drawable.pandaphone_ic_new);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * Disables and then re-enables NLService, both with DONT_KILL_APP so the running process is
     * not killed; any exception is printed and swallowed, so onCreate continues.
     */
    private void toggleNotificationService() {
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                pm.setComponentEnabledSetting(
                        new ComponentName(this, NLService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(this, NLService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
