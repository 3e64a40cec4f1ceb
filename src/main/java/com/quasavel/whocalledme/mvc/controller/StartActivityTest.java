/*
 * Acts as the start/splash screen and decides where the app goes next. onCreate sets up crash
 * reporting and records the instance. It exits straight away when the launch only brought an
 * existing task to the front. Otherwise it sets two preference deadlines, each only if unset, and
 * runs app initialisation. onResume branches on first launch, either forwarding to
 * LauncherActivity or showing a setup screen. On later launches it plays two Lottie animations,
 * re-toggles the notification-listener component and initialises ads. When the app-open manager
 * asks for an ad on start, a 3 s CountDownTimer calls enterMain2 unless an ad is showing.
 * enterMain2 then routes to MainActivity, the store page or LauncherActivity depending on
 * connectivity and intent extras.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.service.NLService;

import crash.CrashReporter;

import network.ConnectivityHelper;

import utils.AppInitializer;
import utils.Analytics;
import utils.AdInitializer;
import utils.PrefsStore;
import utils.DebugLog;
import utils.FontManager;
import com.quasavel.whocalledme.util.AppUtils;

import com.quasavel.whocalledme.R;

public class StartActivityTest extends AppCompatActivity {

    /**
     * Created only in onResume when showAdOnStart is set, and cancelled on pause and in enterMain2
     * so the timer cannot navigate twice.
     */
    private CountDownTimer splashTimer;
    /**
     * Static: it is cleared in onStart and before each timer starts, and set just before
     * navigating onward.
     */
    public static boolean mainEntered;
    private LottieAnimationView firstLottieView;
    public LottieAnimationView secondLottieView;
    public static boolean splashShown;
    /**
     * Assigned in onCreate before the brought-to-front check and never cleared here, so it holds
     * the most recently created activity.
     */
    private static StartActivityTest instance;
    public static StartActivityTest getInstance() {
        return instance;
    }
    /**
     * getDrawable throws NotFoundException when the resource cannot be resolved, so the result
     * gates which first-launch screen is shown.
     */
    private boolean isDrawableAvailable() {
        try {
            getDrawable(R.drawable.bg_spam_1);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
    private void onSetupClick(View view) {
        String ccName = AppUtils.getCountryName(getApplicationContext());
        AppUtils.openSetup(getApplicationContext(), ccName);
    }
    /**
     * Both isAvailable and isConnected must be true to take the online route. When offline,
     * LauncherActivity opens with is_first=false. This activity is not finished here.
     */
    private void navigateNext() {
        if (ConnectivityHelper.isAvailable(getApplicationContext())
                && ConnectivityHelper.isConnected(getApplicationContext())) {
            PrefsStore.setEnteredMain(EZCallApplication.getInstance(), true);
            Intent intent = new Intent();
            intent.setClass(StartActivityTest.this, MainActivity.class);
            // The offline-notification extra is passed on to MainActivity so it knows how it was
            // opened.
            if (getIntent() != null && "open_offline".equals(getIntent().getStringExtra("offline_notifi"))) {
                if (DebugLog.enabled) {
                    DebugLog.log("fcm", "open_offline");
                }
                intent.putExtra("offline_notifi", "open_offline");
            }
            if (getIntent() != null && "open_version_update".equals(getIntent().getStringExtra("version_update_notifi"))) {
                if (DebugLog.enabled) {
                    DebugLog.log("fcm", "open_version_update");
                }
                // Replaces the MainActivity intent entirely with a view intent for this package's
                // store page. When both extras are present, the update route wins and the offline
                // extra is dropped.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("is_first", false);
            intent.setClass(StartActivityTest.this, LauncherActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }
    /**
     * Sets the NLService component to disabled and then back to enabled, so it always ends
     * enabled. DONT_KILL_APP keeps the process alive through each change. Any failure is printed
     * and ignored.
     */
    private void toggleLauncherComponents() {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                packageManager.setComponentEnabledSetting(
                        new ComponentName(this, NLService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                );
                packageManager.setComponentEnabledSetting(
                        new ComponentName(this, NLService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cancelling the timer first keeps its onFinish from calling back in after navigation has
     * begun.
     */
    public void enterMain2() {
        if (DebugLog.enabled) {
            DebugLog.log("AppOpenManager", "enterMain()");
        }
        mainEntered = true;
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        if (secondLottieView != null) {
            secondLottieView.setVisibility(View.GONE);
        }
        navigateNext();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so reporting is already in place for the rest of startup.
        CrashReporter.init(this);
        super.onCreate(savedInstanceState);
        instance = this;
        if (DebugLog.enabled) {
            DebugLog.log("fcm", "onCreate");
        }

        // When the launch only brought an existing task to the front, this activity finishes at
        // once. The return skips all other setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.splash_bg_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A value of 0 means unset. The deadline becomes now plus 12 × 3,600,000 ms = 43,200,000
        // ms, and is never moved forward afterwards.
        if (PrefsStore.getHalfDayDeadline(getApplicationContext()) == 0) {
            PrefsStore.setHalfDayDeadline(getApplicationContext(),
                    System.currentTimeMillis() + 12 * 3600000L);
        }
        // Same rule as above, with 24 × 3,600,000 ms = 86,400,000 ms.
        if (PrefsStore.getFullDayDeadline(getApplicationContext()) == 0) {
            PrefsStore.setFullDayDeadline(getApplicationContext(),
                    System.currentTimeMillis() + 24 * 3600000L);
        }
        AppInitializer.initialize();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Going to the background before 3 s stops the automatic navigation. The next onResume
        // creates a fresh timer.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        try {
            if (firstLottieView != null) {
                firstLottieView.pauseAnimation();
            }
            if (secondLottieView != null) {
                secondLottieView.pauseAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.isFirstLaunch(EZCallApplication.getInstance())) {
            // With the drawable available, the launcher opens with is_first=true and this activity
            // finishes. Otherwise a setup screen with a button is shown instead.
            if (isDrawableAvailable()) {
                Analytics.getInstance().logEvent("first_enter_laucher_oncreate_online");
                Intent intent = new Intent();
                intent.putExtra("is_first", true);
                intent.setClass(StartActivityTest.this, LauncherActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
            }
            else {
                setContentView(R.layout.activity_start_setup);

                FrameLayout setupBtn = findViewById(R.id.bt_set_up);
                setupBtn.setOnClickListener(this::onSetupClick);
            }
        } else {
            setContentView(R.layout.activity_start);

            firstLottieView = findViewById(R.id.first_animation_view);
            secondLottieView = findViewById(R.id.second_animation_view);
            TextView titleLabel = findViewById(R.id.title);
            titleLabel.setTypeface(FontManager.getPrimaryTypeface());

            ViewTreeObserver firstObserver = firstLottieView.getViewTreeObserver();
            // The listener removes itself on its first call, so each animation starts once from
            // progress 0 after the view is laid out.
            firstObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    firstLottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    firstLottieView.setProgress(0f);
                    firstLottieView.playAnimation();
                }
            });

            secondLottieView.setVisibility(View.VISIBLE);
            ViewTreeObserver secondObserver = secondLottieView.getViewTreeObserver();
            secondObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    secondLottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    secondLottieView.setProgress(0f);
                    secondLottieView.playAnimation();
                }
            });
            if (AppUtils.isNotificationListenerEnabled(this)) {
                toggleLauncherComponents();
            }

            // Ads are initialised only when READ_PHONE_STATE is already granted. No permission
            // request is made here.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                AdInitializer.initialize(StartActivityTest.this);
            }
        }

        if (AppUtils.isFirstLaunch(EZCallApplication.getInstance())) {
            String distChannel = getResources().getString(R.string.dist_channel);
            // The first-launch event is logged only for the single channel value compared here.
            if (distChannel.equals("GooglePlay")) {
                Analytics.getInstance().logEvent("first_enter_laucher_online");
            }
        }
        else {
            if (DebugLog.enabled) {
                DebugLog.log("AppOpenManager", "onResume--StartActivity");
            }
            // When this flag is false, nothing in onResume starts navigation onward.
            if (EZCallApplication.getInstance().appOpenManager.showAdOnStart) {
                mainEntered = false;
                // Finishes after 3000 ms and ticks roughly every 1000 ms.
                splashTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (DebugLog.enabled) {
                            // Shows whole seconds left, rounded up. For example, 2999 ms gives 2 +
                            // 1 = 3, and the count runs 3, 2, 1.
                            DebugLog.log("AppOpenManager", "millisUntilFinished:" + (millisUntilFinished / 1000 + 1));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (DebugLog.enabled) {
                            DebugLog.log("AppOpenManager", "onFinish");
                        }
                        // Proceeds when no ad is loaded, or when one is loaded but not showing.
                        // While an ad is showing the timer ends without navigating.
                        if (EZCallApplication.getInstance().appOpenManager.appOpenAd == null) {
                            mainEntered = true;
                            enterMain2();
                        } else if (!EZCallApplication.getInstance().appOpenManager.isShowingAd) {
                            mainEntered = true;
                            enterMain2();
                        }
                    }
                }.start();
            }

        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, clearing the flag left by an earlier entry.
        mainEntered = false;
    }
}
