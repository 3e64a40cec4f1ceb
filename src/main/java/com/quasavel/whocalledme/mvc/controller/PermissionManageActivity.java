/*
 * Shows the call-screening, default-dialer, overlay and battery-optimization permissions, each
 * with a request button and a "done" button that replaces it once the permission is held. onCreate
 * calls initViews, which reads each permission's current state once and swaps buttons or hides
 * whole rows. Button clicks go through onClick and open system request screens with request codes
 * 1, 970, 10021 and 10001. onActivityResult updates the rows for codes 1, 2, 666 and 970. Overlay
 * and battery requests are instead tracked by a static Timer that polls every 500 ms; both
 * requests share it, starting one stops the other, and onDestroy stops it.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import helpers.ConnectivityHelper;
import utils.Analytics;
import utils.AppUtils;
import utils.BatteryUtil;
import utils.CallLogQueries;
import utils.DebugLog;
import utils.FontManager;
import utils.PrefsStore;
import utils.ThemeUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the back button and the four request buttons, and onClick picks
 * the branch by view id.
 */
public class PermissionManageActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because onResume makes this row visible again after initViews has hidden it.
     */
    private ConstraintLayout overlayLayout;
    /**
     * Holds ignore_battery_layout, which initViews hides based on the dialer checks
     * (shouldHideDialerOption or already being the default dialer), not on battery state.
     */
    private ConstraintLayout batteryLayout;
    private MaterialButton dialerButton;
    private MaterialButton dialerDoneButton;
    private MaterialButton callScreeningButton;
    private MaterialButton overlayButton;
    private MaterialButton batteryButton;
    private MaterialButton callScreeningDoneButton;
    private MaterialButton overlayDoneButton;
    private MaterialButton batteryDoneButton;
    private TextView callScreeningTitle;
    private TextView callScreeningSubtitle;
    /**
     * Holds a drawable resource id resolved from the theme_bg attribute in onCreate, not a color
     * value.
     */
    private int themeColor;
    /**
     * Color resolved from gradient_color_start, falling back to colorPrimaryDark, and applied to
     * the status bar in onCreate.
     */
    private int statusBarColor;

    /**
     * Static, so it outlives the instance that scheduled it, and a later instance or onDestroy can
     * cancel it; the overlay poll and the battery poll both store their task here.
     */
    private static TimerTask overlayCheckTask = null;
    /**
     * Static timer shared by both polls; a cancelled Timer cannot schedule again, so each poll
     * creates a new one.
     */
    private static Timer overlayTimer = null;

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It sets fonts, registers this activity as the click listener, and sets each row from
     * the live permission state.
     */
    private void initViews() {
        // 获取布局引用
        ConstraintLayout callScreeningLayout = findViewById(R.id.callscr_layout);
        overlayLayout = findViewById(R.id.draw_layout);
        ConstraintLayout guardianshipLayout = findViewById(R.id.guardianship_layout);
        
        // 获取按钮引用
        callScreeningDoneButton = findViewById(R.id.callscr_done_button);
        overlayDoneButton = findViewById(R.id.draw_done_button);
        batteryDoneButton = findViewById(R.id.guardianship_done_button);
        
        callScreeningButton = findViewById(R.id.callscr_button);
        overlayButton = findViewById(R.id.draw_button);
        batteryButton = findViewById(R.id.guardianship_button);
        batteryLayout = findViewById(R.id.ignore_battery_layout);
        
        // 获取文本视图引用
        callScreeningTitle = findViewById(R.id.permission_manage_title);
        callScreeningSubtitle = findViewById(R.id.permission_manage_summary);
        dialerButton = findViewById(R.id.guard_guide_button);
        dialerDoneButton = findViewById(R.id.dialer_done_button);
        
        // 获取各个区域标题和描述文本
        TextView titleTextView = findViewById(R.id.permission_manage_title2);
        TextView permissionManageTitle = findViewById(R.id.callscr_title);
        TextView permissionManageSummary = findViewById(R.id.callscr_summary);
        TextView drawOverlayTitle = findViewById(R.id.draw_title);
        TextView drawOverlaySummary = findViewById(R.id.draw_summary);
        TextView batteryOptimizationTitle = findViewById(R.id.guardianship_title);
        TextView batteryOptimizationSummary = findViewById(R.id.guardianship_summary);

        Typeface typefaceBig = FontManager.getTitleTypeface();
        Typeface typefaceRegular = FontManager.getRegularTypeface();
        Typeface typefaceBold = FontManager.getBoldTypeface();

        permissionManageTitle.setTypeface(typefaceBold);       // 权限标题
        permissionManageSummary.setTypeface(typefaceRegular);  // 权限描述
        drawOverlaySummary.setTypeface(typefaceRegular);      // 悬浮窗描述
        drawOverlayTitle.setTypeface(typefaceBold);       // 悬浮窗标题
        batteryOptimizationSummary.setTypeface(typefaceRegular); // 电池优化描述
        batteryOptimizationTitle.setTypeface(typefaceBold);  // 电池优化标题
        titleTextView.setTypeface(typefaceBig);               // 主标题
        callScreeningTitle.setTypeface(typefaceBold);
        callScreeningSubtitle.setTypeface(typefaceRegular);

        MaterialButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        callScreeningButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);

        dialerButton.setOnClickListener(this);
        
        // 已开启后的UI显示和处理
        if (BatteryUtil.isIgnoringBatteryOptimizations(getApplicationContext())) {
            batteryButton.setVisibility(View.GONE);
            batteryDoneButton.setVisibility(View.VISIBLE);

        } else {
            batteryButton.setText(R.string.go_to_enable);
        }
        if (ConnectivityHelper.isCallScreeningRoleHeld(getApplicationContext())) {
            callScreeningButton.setVisibility(View.GONE);
            callScreeningDoneButton.setVisibility(View.VISIBLE);
        } else {
            callScreeningButton.setText(R.string.go_to_enable);
            callScreeningDoneButton.setVisibility(View.GONE);
        }
        if (ConnectivityHelper.isDefaultDialer(getApplicationContext())) {
            dialerButton.setVisibility(View.GONE);
            dialerDoneButton.setVisibility(View.VISIBLE);
        } else {
            dialerButton.setText(R.string.go_to_enable);
            dialerDoneButton.setVisibility(View.GONE);
        }
        if (ConnectivityHelper.canDrawOverlays()) {
            overlayDoneButton.setVisibility(View.VISIBLE);
            overlayButton.setVisibility(View.GONE);
        } else {
            overlayButton.setText(R.string.go_to_alow);
        }
        //多次开启定时器时，停止之前的定时器
        if (null != overlayCheckTask) {
            overlayCheckTask.cancel();
        }
        // Besides the button swap above, the overlay, call-screening and guardianship rows are
        // hidden entirely when their permission is already granted.
        if (isOverlayGranted()) {
            overlayLayout.setVisibility(View.GONE);
        }
        if (isCallScreeningGranted()) {
            callScreeningLayout.setVisibility(View.GONE);
        }

        // If shouldHideDialerOption returns true, the row is hidden no matter what the
        // default-dialer state is.
        if (CallLogQueries.shouldHideDialerOption()) {
            batteryLayout.setVisibility(View.GONE);
        } else {
            if (isDefaultDialer())
                batteryLayout.setVisibility(View.GONE);
        }
        if (isBatteryOptimizationIgnored()) {
            guardianshipLayout.setVisibility(View.GONE);
        }

        // 从右到左的语言环境下将返回箭头旋转180度
        if (AppUtils.isRtl(getApplicationContext()))
            backBtn.setRotation(180);
    }

    /**
     * 判断悬浮窗权限是否允许
     */
    public static boolean isOverlayGranted() {
        // Static so the anonymous TimerTask in onClick can call it from the timer thread. It
        // returns exactly what ConnectivityHelper.canDrawOverlays() returns.
        boolean allow = false;
        //检测是否允许悬浮窗权限
        if (ConnectivityHelper.canDrawOverlays()) {
            allow = true;
        } else {
            allow = false;
        }
        return allow;

    }

    /**
     * 启动通知提示
     */
    private void startNotificationTipsActivity() {
        // Scheduled from the overlay branch of onClick 500 ms after the overlay settings request.
        startActivity(new Intent(getApplicationContext(), NotificationTipsActivity.class));
    }

    /**
     * 检测是否默认电话应用
     */
    public boolean isDefaultDialer() {
        // Same result as ConnectivityHelper.isDefaultDialer, checked with the activity as context.
        boolean allow = false;
        //检测是否系统默认电话应用
        if (ConnectivityHelper.isDefaultDialer(this)) {
            allow = true;
        } else {
            allow = false;
        }
        return allow;
    }

    /**
     * 来电筛选权限是否已开启
     */
    public boolean isCallScreeningGranted() {
        // Same result as ConnectivityHelper.isCallScreeningRoleHeld, checked with the activity as
        // context.
        boolean allow = false;
        //检测是否系统允许来电屏蔽功能
        if (ConnectivityHelper.isCallScreeningRoleHeld(this)) {
            allow = true;
        } else {
            allow = false;
        }
        return allow;
    }

    /**
     * 是否忽略电池优化
     *
     * @return allow
     */
    public boolean isBatteryOptimizationIgnored() {
        // Also called from the battery poll on the Timer thread, not only from the main thread.
        boolean allow = false;

        //检测是否应用变为电池优化应用（不省电应用）
        if (BatteryUtil.isIgnoringBatteryOptimizations(this)) {
            allow = true;
        } else {
            allow = false;
        }
        return allow;

    }

    /**
     * Does nothing below Android Q, because RoleManager and the call-screening role need API 29.
     */
    public void requestCallScreeningRole() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
            Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            // Request code 1 marks a first attempt; the retry after the guide uses code 2, so
            // analytics can tell them apart.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1: if the role is now held, the pref is stored, the event is logged and the buttons
        // are swapped. If it is not held, the guide screen opens at most once, because its flag is
        // cleared before launch.
        if (requestCode == 1) {
            if (ConnectivityHelper.isCallScreeningRoleHeld(this)) {
                // Your app is now the call screening app
                PrefsStore.setCallScreeningEnabled(true);

                Analytics.getInstance().logEvent("manageshowdialerok");
                callScreeningDoneButton.setVisibility(View.VISIBLE);
                callScreeningButton.setVisibility(View.GONE);
                // The overlay row's buttons are also refreshed here, in case overlay permission
                // was granted outside this screen.
                if (ConnectivityHelper.canDrawOverlays()) {
                    overlayDoneButton.setVisibility(View.VISIBLE);
                    overlayButton.setVisibility(View.GONE);
                }
            } else {

                if (PrefsStore.shouldShowCallScreeningGuide()) {
                    PrefsStore.setShowCallScreeningGuide(false);

                    // neu nguoi dung deny thi trinh huong dan luon
                    Intent guidePermissionActivity = new Intent(this, GuidePermissionActivity.class);
                    // request_type 1 tells GuidePermissionActivity which permission to explain,
                    // and its result returns under request code 666.
                    guidePermissionActivity.putExtra("request_type", 1);
                    startActivityForResult(guidePermissionActivity, 666);
                }
            }
        }

        // Code 970 covers both dialer request paths in onClick. A denial leaves the dialer row
        // unchanged, since only a confirmed default dialer swaps the buttons.
        if (requestCode == 970 && ConnectivityHelper.isDefaultDialer(getApplicationContext())) {
            dialerDoneButton.setVisibility(View.VISIBLE);
            dialerButton.setVisibility(View.GONE);

            if (ConnectivityHelper.canDrawOverlays()) {
                overlayDoneButton.setVisibility(View.VISIBLE);
                overlayButton.setVisibility(View.GONE);
            }
        }

        // The guide reports 667 to ask for a retry; the role request is then sent again under code
        // 2. Any other result code from the guide ends the flow.
        if (requestCode == 666 && resultCode == 667) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Analytics.getInstance().logEvent("permission_show_repeat");
                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                startActivityForResult(intent, 2);
            }
        }

        // This branch updates prefs, analytics and the call screening row.
        if (requestCode == 2) {
            if (ConnectivityHelper.isCallScreeningRoleHeld(getApplicationContext())) {
                PrefsStore.setCallScreeningEnabled(true);
                Analytics.getInstance().logEvent("permission_ok_repeat");
                callScreeningDoneButton.setVisibility(View.VISIBLE);
                callScreeningButton.setVisibility(View.GONE);

                // On the code 2 path a granted overlay permission is only logged; the overlay
                // buttons are not swapped as they are for code 1.
                if (ConnectivityHelper.canDrawOverlays()) {
                    Analytics.getInstance().logEvent("permission_draw_repeat");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // When AppUtils.openMainOnBack is set, MainActivity is started before this screen
                // finishes, so back leads there instead of to whatever was below.
                if (AppUtils.openMainOnBack) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                // finish comes before overridePendingTransition so that the custom animation
                // applies to this exit.
                finish();

                // 通过动画的形式关闭当前页面
                overridePendingTransition(R.anim.translate_fade_in, R.anim.translate_fade_out);
                break;
            case R.id.guard_guide_button:
                try {
                    // API 29+ uses RoleManager; older versions use TelecomManager's
                    // change-default-dialer intent with this package name. Both paths report back
                    // under request code 970.
                    if (Build.VERSION.SDK_INT >= 29) {
                        RoleManager roleManager = this.getSystemService(RoleManager.class);

                        // Returning here leaves onClick without a request and without changing any
                        // view.
                        if (roleManager == null || !roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                            // The role isn't available.
                            return;
                        }

                        // If the role is already held, the click only logs in debug builds and
                        // does not change the buttons.
                        if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                            // Your app is now the default dialer app.
                            if (DebugLog.DEBUG) {
                                DebugLog.log("default_dialer", "This app is the default dialer app");
                            }
                        } else {
                            if (DebugLog.DEBUG) {
                                DebugLog.log("default_dialer", "This app isn't the default dialer app");
                            }
                            // Your app isn't the default dialer app.
                            Intent intent = roleManager.createRequestRoleIntent(
                                    RoleManager.ROLE_DIALER);
                            startActivityForResult(intent, 970);
                        }
                    } else {
                        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                getPackageName());
                        startActivityForResult(intent, 970);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.callscr_button:
                // Nothing happens below API 29 or when the role is already held. A thrown
                // exception is printed, and the analytics event is skipped because it comes after
                // the request.
                if (Build.VERSION.SDK_INT >= 29) {

                    if (!ConnectivityHelper.isCallScreeningRoleHeld(getApplicationContext())) {
                        try {
                            requestCallScreeningRole();
                            Analytics.getInstance().logEvent("manageshowdialer");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case R.id.draw_button:
                //没有悬浮框权限，申请权限
                if (!ConnectivityHelper.canDrawOverlays() && !Settings.canDrawOverlays(this)) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 10021);

                        Analytics.getInstance().logEvent("managedraw");
                        //轮询检测权限是否已开启
                        if (null != overlayCheckTask) {
                            overlayCheckTask.cancel();
                        }
                        if (null != overlayTimer) {
                            overlayTimer.cancel();
                        }
                        overlayTimer = new Timer();
                        // Runs on the Timer's background thread. Once overlay permission is seen,
                        // it stops polling, finishes this instance and starts a fresh one with
                        // drawShow=true, so the new instance's initViews and onResume reflect the
                        // grant.
                        overlayCheckTask = new TimerTask() {
                            @Override
                            public void run() {
                                //检测是否允许悬浮窗权限
                                if (isOverlayGranted()) {
                                    overlayCheckTask.cancel();
                                    overlayTimer.cancel();

                                    PermissionManageActivity.this.finish();

                                    Analytics.getInstance().logEvent("managedrawok");
                                    Intent intent = new Intent(getApplicationContext(), PermissionManageActivity.class);
                                    intent.putExtra("drawShow", true);
                                    startActivity(intent);
                                }
                            }
                        };
                        // First check runs at once (delay 0), then every 500 ms. For example,
                        // permission granted 1.2 s after the click is detected by the run at 1.5
                        // s.
                        overlayTimer.schedule(overlayCheckTask, 0, 500);// 多长时间循环一次
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs on the main thread, because onClick is called there, and fires 500 ms
                    // later even if the settings launch above threw, since the exception was
                    // already caught.
                    new Handler().postDelayed(this::startNotificationTipsActivity, 500);
                }
                break;
            case R.id.guardianship_button:
                //没有忽略电池优化，申请权限
                if (!BatteryUtil.isIgnoringBatteryOptimizations(getApplicationContext())) {
                    try {
                        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 10001);
                            Analytics.getInstance().logEvent("managepower");
                            //轮询检测权限是否已开启
                            if (null != overlayCheckTask) {
                                overlayCheckTask.cancel();
                            }
                            if (null != overlayTimer) {
                                overlayTimer.cancel();
                            }
                            overlayTimer = new Timer();
                            // Reuses the shared static timer fields, so starting this poll stops a
                            // pending overlay poll. Unlike the overlay poll, it does not restart
                            // the screen; it posts batteryCheckRunnable to the UI thread because
                            // views may only be changed there.
                            overlayCheckTask = new TimerTask() {
                                @Override
                                public void run() {
                                    //检测是否忽略电池优化
                                    if (isBatteryOptimizationIgnored()) {
                                        overlayCheckTask.cancel();
                                        overlayTimer.cancel();
                                        Analytics.getInstance().logEvent("managepowerok");
                                        runOnUiThread(batteryCheckRunnable);
                                    }
                                }
                            };
                            // Same timing as the overlay poll: first check immediately, then every
                            // 500 ms until battery optimization is ignored or the timer is
                            // cancelled.
                            overlayTimer.schedule(overlayCheckTask, 0, 500);// 多长时间循环一次
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up all views.
        setContentView(R.layout.activity_permission_manage);

        statusBarColor = ThemeUtils.resolveColor(this, R.attr.gradient_color_start, R.color.colorPrimaryDark);
        // The theme attribute resolves to a drawable id, with theme_bg_default as the fallback.
        themeColor = ThemeUtils.resolveResourceId(this, R.attr.theme_bg, R.drawable.theme_bg_default);
        
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        initViews();

    }

    @Override
    protected void onDestroy() {
        // Stops any poll when this screen goes away. This includes the overlay poll's own finish()
        // call, whose task and timer are already cancelled by then.
        if (null != overlayCheckTask) {
            overlayCheckTask.cancel();
        }
        if (null != overlayTimer) {
            overlayTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a launch from the overlay poll carries drawShow. initViews hid the granted overlay
        // row, so it is shown again here to display its done button.
        if (getIntent().getBooleanExtra("drawShow", false)) {
            //检测是否允许悬浮窗权限
            if (isOverlayGranted()) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted by the battery poll through runOnUiThread to swap the battery row's buttons on the
     * main thread. The field is read inside run only when run executes, after it has been
     * assigned.
     */
    Runnable batteryCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (batteryCheckRunnable != null) {
                batteryDoneButton.setVisibility(View.VISIBLE);
                batteryButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }
}
