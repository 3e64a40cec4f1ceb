/*
 * Runs the start screen that obtains the call-screening role and the call and contact permissions
 * before moving on. The start button and a default-dialer result both call checkPermissions. On
 * Android Q and later, checkPermissions either moves on, opens PermissionGuideActivity with
 * request code 999, or asks the system for the role with code 1. Below Q it always opens the
 * guide. onActivityResult routes each request code back into this flow, and a guide result of 888
 * starts the runtime permission request. launchNextScreen and the grant callback go to
 * EZGuideTipsActivity on a first launch and to MainActivity otherwise. The role-granted path goes
 * straight to MainActivity.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.role.RoleManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.DiffuseView;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.start.EZGuideTipsActivity;
import com.quasavel.whocalledme.util.AccountReset;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.FontUtil;

import app.system.PermissionHelper;
import com.quasavel.whocalledme.R;

public class LauncherActivity extends NormalBaseActivity {

    private Typeface typeface;
    /**
     * Read once in onCreate from AppUtils.isFirstLaunch. It picks the guide-tips screen over
     * MainActivity and adds first-launch analytics events.
     */
    private boolean firstLaunch;
    /**
     * Taken from the starting intent's is_first extra, and false when that extra is absent. It
     * only gates analytics events and never changes navigation.
     */
    private boolean fromFirstIntent;
    /**
     * Set in onCreate and cleared on the first onResume. This logs the page-show event once per
     * instance, not on every return from a started activity.
     */
    private boolean firstResume;
    /**
     * Animation view started at the end of initViews and stopped in onDestroy.
     */
    private DiffuseView diffuseView;

    /**
     * Resets account state through AccountReset, then starts the next screen with a fade. The
     * finish call removes the launcher from the back stack.
     */
    private void launchNextScreen() {
        AccountReset.reset(this.getApplicationContext());
        final Intent intent = new Intent();

        if (firstLaunch) {
            intent.setClass(LauncherActivity.this,
                    EZGuideTipsActivity.class);
        } else {
            intent.setClass(LauncherActivity.this, MainActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    private void initViews() {
        TextView txt_welcome_content = (TextView) findViewById(R.id.txt_welcome_content);
        FrameLayout btn_enabled = (FrameLayout) findViewById(R.id.btn_enabled);

        TextView rule_texts = findViewById(R.id.rule_texts);
        TextView sectv_txt = findViewById(R.id.sectv_txt);
        TextView txtConfirming = findViewById(com.google.ads.mediation.facebook.R.id.line1);

        sectv_txt.setTypeface(typeface);
        rule_texts.setTypeface(typeface);

        txt_welcome_content.setTypeface(typeface);
        txtConfirming.setTypeface(typeface);

        ((TextView) findViewById(R.id.txt_welcome_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.app_name_text)).setTypeface(typeface);
        ((TextView) findViewById(R.id.start_button_text)).setTypeface(typeface);

        // LinkMovementMethod makes the links inside these two texts respond to taps.
        rule_texts.setMovementMethod(LinkMovementMethod.getInstance());
        sectv_txt.setMovementMethod(LinkMovementMethod.getInstance());
        btn_enabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstLaunch) {
                    AnalyticsManager.getInstance().logEvent("launch_button_click_first");
                }

                AnalyticsManager.getInstance().logEvent("launch_button_click");

                if (AppLog.debugEnabled) {
                    AppLog.logError("first_enter", "启动页点击按钮");
                }
                // The button passes false, so the default-but-not-permitted event is never logged
                // from a button press.
                checkPermissions(false);
            }
        });

        diffuseView = findViewById(R.id.diffuse_view);
        diffuseView.start();
    }

    /**
     * isFromDialer only decides whether the default-but-not-permitted event is logged, and never
     * changes where the flow goes. For example, on Q with the role held and call permission
     * granted but contacts denied, the guide opens for code 999 instead of the next screen.
     */
    private void checkPermissions(boolean isFromDialer) {

        //如果是android Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionHelper.isCallScreeningRoleHeld(getApplicationContext())) {
                if (PermissionHelper.hasCallPermissions(getApplicationContext()) &&
                        PermissionHelper.hasContactPermissions(getApplicationContext())) {
                    launchNextScreen();
                } else {
                    if (isFromDialer && fromFirstIntent) {
                        AnalyticsManager.getInstance().logEvent("is_default_but_per_not_enabled");
                    }

                    Intent intentPer = new Intent(LauncherActivity.this, PermissionGuideActivity.class);

                    startActivityForResult(intentPer, 999);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }

            } else {
                // requestCallScreeningRole returns once the system dialog starts, and the outcome
                // arrives in onActivityResult with code 1. Any exception is printed, and the user
                // stays on this screen.
                try {
                    //允许获取权限， 用于来电识别
                    requestCallScreeningRole();

                    AnalyticsManager.getInstance().logEvent("gotoshowdialer");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } else {
            // Below Q there is no call-screening role to request, so the guide screen opens
            // directly.
            Intent intent = new Intent(LauncherActivity.this,
                    PermissionGuideActivity.class);
            startActivityForResult(intent, 999);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 888 from the guide starts the runtime request. Any other result code leaves
        // the user on this screen.
        if (requestCode == 999
                && resultCode == 888) {
            if (firstLaunch) {
                AnalyticsManager.getInstance().logEvent("first_request_permission");
            }
            // Only onGranted is implemented here. It repeats launchNextScreen's steps inline:
            // reset account state, pick the next screen by firstLaunch, fade, then finish.
            PermissionHelper.requestCallPermissions(LauncherActivity.this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (AppLog.debugEnabled) {
                        AppLog.logError("first_enter", "开启了权限");
                    }

                    if (firstLaunch) {
                        AnalyticsManager.getInstance().logEvent("first_enabled_permission");

                    }
                    AccountReset.reset(getApplicationContext());

                    Intent intent = new Intent();

                    if (firstLaunch) {
                        intent.setClass(LauncherActivity.this,
                                EZGuideTipsActivity.class);

                    } else {
                        intent.setClass(LauncherActivity.this, MainActivity.class);
                    }

                    startActivity(intent);

                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);

                    finish();
                }
            });
        } else if (requestCode == 970) {
            // The flow goes back into checkPermissions whether or not the app became default
            // dialer. The true or false argument only affects the analytics event.
            if (PermissionHelper.isDefaultDialer(this.getApplicationContext())) {

                if (fromFirstIntent) {
                    AnalyticsManager.getInstance().logEvent("first_request_default_dialer_enabled");

                }


                checkPermissions(true);
                if (AppLog.debugEnabled) {
                    AppLog.logError("default_dialer", "isEnable");
                }
            } else {
                checkPermissions(false);
                if (AppLog.debugEnabled) {
                    AppLog.logError("default_dialer", "notEnable");
                }
            }
        }

        // The result code is ignored and the role is checked directly, so a cancelled dialog is
        // handled like any other outcome that leaves the role unheld.
        if (requestCode == 1) {
            if (PermissionHelper.isCallScreeningRoleHeld(getApplicationContext())) {
                AnalyticsManager.getInstance().logEvent("gotoshowdialerok");

                if(PermissionHelper.hasCallPermissions(getApplicationContext())  &&
                        PermissionHelper.hasContactPermissions(getApplicationContext())){

                    // Unlike launchNextScreen, this path always opens MainActivity with a slide
                    // transition, even on a first launch.
                    AccountReset.reset(this);

                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    AnalyticsManager.getInstance().logEvent("firstIntoHomeCount");
                    finish();
                }else{
                    Intent intentPer = new Intent(LauncherActivity.this, PermissionGuideActivity.class);

                    startActivityForResult(intentPer, 999);
                }

            }else{
                // Without the role the guide opens, and its 888 result then asks for runtime
                // permissions rather than retrying the role request.
                Intent intentPer = new Intent(LauncherActivity.this, PermissionGuideActivity.class);
                startActivityForResult(intentPer, 999);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The typeface and firstLaunch are loaded before initViews. initViews applies the typeface
        // and wires a listener that reads firstLaunch.
        typeface = FontUtil.getTypeface();
        setContentView(R.layout.launch_layout);

        firstResume = true;

        if (this.getIntent() != null) {
            fromFirstIntent = this.getIntent().getBooleanExtra("is_first", false);
        }

        firstLaunch = AppUtils.isFirstLaunch(this.getApplicationContext());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is null if initViews never got far enough to assign it.
        if (diffuseView != null) {
            diffuseView.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and opens the permission guide for code 999 instead of
        // closing the launcher. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (firstLaunch) {
                AnalyticsManager.getInstance().logEvent("launch_page_back_first");
            }
            Intent intent = new Intent(LauncherActivity.this,
                    PermissionGuideActivity.class);
            startActivityForResult(intent, 999);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            if (AppLog.debugEnabled) {
                AppLog.logError("first_enter", "进入启动页");
            }
            if (firstLaunch) {
                AnalyticsManager.getInstance().logEvent("launch_page_show_first");
            } else {
                AnalyticsManager.getInstance().logEvent("launch_page_show");
            }

        }
    }


    /**
     * 通过系统方式申请权限
     */
    public void requestCallScreeningRole() {
        // Does nothing below Q, where RoleManager's role request is unavailable. The dialog's
        // result returns to onActivityResult with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
            Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            startActivityForResult(intent, 1);
        }
    }
}
