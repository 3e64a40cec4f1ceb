/*
 * Runs the launch screen that gates entry to the app on call-log and contacts permissions. The go
 * button calls checkPermissions: with both permissions granted it goes straight to
 * enterNextScreen, otherwise PermissionGuideActivity is started for request code 999. Only its
 * result code 888 leads to the runtime permission request, whose grant callback initializes the
 * app and routes the same way. isFirstLaunch, read once in onCreate, picks the destination (guide
 * tips on first launch, MainActivity after) and the extra analytics events. The back key also
 * reopens the guide instead of closing.
 */
package com.quasavel.whocalledme.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.DiffuseView;
import com.quasavel.whocalledme.start.EZGuideTipsActivity;
import com.quasavel.whocalledme.util.AppInitializer;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.quasavel.whocalledme.util.permission.PermissionUtils;
import com.flurry.android.b_2;
import com.umeng.analytics.MobclickAgent;

public class LauncherActivity extends NormalBaseActivity {


    /**
     * Read once in onCreate from AppUtil. It chooses EZGuideTipsActivity over MainActivity and
     * adds the *_first analytics events.
     */
    private boolean isFirstLaunch;
    /**
     * Taken from the launching intent's is_first extra, false when absent. It only gates the
     * default-dialer analytics events.
     */
    private boolean isFromFirstIntent;
    /**
     * onResume runs again each time the screen returns to the front, for example after the
     * permission guide closes, so this flag limits the show events to the first resume of each
     * instance.
     */
    private boolean isFirstResume;
    private Typeface typeface;
    private DiffuseView diffuseView;

    /**
     * AppInitializer runs before the next screen starts, and finish removes the launcher so back
     * from the next screen cannot return here. The permission-grant callback in onActivityResult
     * repeats these same steps inline.
     */
    private void enterNextScreen() {

        AppInitializer.initialize(getApplicationContext());

        Intent intent = new Intent();
        if (isFirstLaunch) {
            intent.setClass(this, EZGuideTipsActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
        finish();
    }

    private void setupViews() {
        TextView mTitleText = (TextView) findViewById(R.id.phoneNumberText);
        FrameLayout mGoButton = (FrameLayout) findViewById(R.id.go_button);
        TextView line1 = (TextView) findViewById(com.google.ads.mediation.facebook.R.id.line1);
        TextView mPrivacyTxt = (TextView) findViewById(R.id.privacy_text);
        TextView mTermsTxt = (TextView) findViewById(R.id.terms_text);
        mTermsTxt.setTypeface(typeface);
        mPrivacyTxt.setTypeface(typeface);
        mTitleText.setTypeface(typeface);
        line1.setTypeface(typeface);
        TextView dialogLineTxt = (TextView) findViewById(R.id.go_text);
        dialogLineTxt.setTypeface(typeface);
        TextView checkServiceTxt = (TextView) findViewById(R.id.check_service_text);
        checkServiceTxt.setTypeface(typeface);
        TextView iNeedHelpTxt = (TextView) findViewById(R.id.i_need_help_text);
        iNeedHelpTxt.setTypeface(typeface);
        // LinkMovementMethod makes link spans in the privacy and terms texts respond to taps.
        mPrivacyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsTxt.setMovementMethod(LinkMovementMethod.getInstance());
        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstLaunch) {
                    MobclickAgent.onEvent(EZCallApplication.getInstance(), "launch_button_click_first");
                    EventLogger.logEvent("launch_button_click_first");
                }
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "launch_button_click");
                EventLogger.logEvent("launch_button_click");
                if (DebugLog.enabled) {
                    DebugLog.log("first_enter", "启动页点击按钮");
                }

                // Passes false here, so the is_default_but_per_not_enabled event in
                // checkPermissions never fires from a button tap.
                checkPermissions(false);
            }
        });
        diffuseView = (DiffuseView) findViewById(R.id.diffuseView);
        // The animation keeps running until onDestroy stops it.
        diffuseView.start();
    }

    /**
     * Both permissions are required: with call log granted but contacts denied, the guide still
     * opens. is_change_dialer has no effect on routing; together with isFromFirstIntent it only
     * decides whether the extra event is recorded.
     */
    private void checkPermissions(boolean is_change_dialer) {
        if (PermissionUtils.hasCallLogPermission(getApplicationContext()) && PermissionUtils.hasContactsPermission(getApplicationContext())) {
            enterNextScreen();
        } else {
            if (is_change_dialer && isFromFirstIntent) {
                MobclickAgent.onEvent(getApplicationContext(), "is_default_but_per_not_enabled");
                b_2.d("is_default_but_per_not_enabled");
            }
            Intent intent = new Intent(LauncherActivity.this, PermissionGuideActivity.class);
            // Code 999 is matched in onActivityResult, and the guide returns 888 only from its OK
            // button.
            startActivityForResult(intent, 999);
            overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the guide any other way gives a different result code, so nothing is requested
        // and the launcher stays on screen.
        if (requestCode == 999 && resultCode == 888) {
            if (isFirstLaunch) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "first_request_permission");
                EventLogger.logEvent("first_request_permission");
            }
            // Only the grant path is handled here. It mirrors enterNextScreen but uses
            // LauncherActivity.this, because this refers to the callback object.
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    if (DebugLog.enabled) {
                        DebugLog.log("first_enter", "开启了权限");
                    }
                    if (isFirstLaunch) {
                        MobclickAgent.onEvent(EZCallApplication.getInstance(), "first_enabled_permission");
                        EventLogger.logEvent("first_enabled_permission");
                    }

                    AppInitializer.initialize(getApplicationContext());

                    Intent intent = new Intent();
                    if (isFirstLaunch) {
                        intent.setClass(LauncherActivity.this, EZGuideTipsActivity.class);
                    } else {
                        intent.setClass(LauncherActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
                    finish();
                }
            });
        } else if (requestCode == 970) {
            // Whether or not the app became the default dialer, the permission check runs again;
            // the flag passed only changes analytics. For example, true plus isFromFirstIntent
            // records is_default_but_per_not_enabled if permissions are still missing.
            if (PermissionUtils.isDefaultDialer(getApplicationContext())) {
                if (isFromFirstIntent) {
                    MobclickAgent.onEvent(getApplicationContext(), "first_request_default_dialer_enabled");
                    b_2.d("first_request_default_dialer_enabled");
                }
                checkPermissions(true);
                if (DebugLog.enabled) {
                    DebugLog.log("default_dialer", "isEnable");
                }
            } else {
                checkPermissions(false);
                if (DebugLog.enabled) {
                    DebugLog.log("default_dialer", "notEnable");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        typeface = FontLoader.load();

        setContentView(R.layout.activity_launch);

        isFirstResume = true;

        if (getIntent() != null) {
            isFromFirstIntent = getIntent().getBooleanExtra("is_first", false);
        }

        // Set before onResume, which uses it to choose between the first-launch and regular show
        // events.
        isFirstLaunch = AppUtil.isFirstLaunch(getApplicationContext());
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (diffuseView != null) {
            diffuseView.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned) and opens the permission guide for request
        // 999 instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLaunch) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "launch_page_back_first");
                EventLogger.logEvent("launch_page_back_first");
            }

            Intent intent = new Intent(LauncherActivity.this, PermissionGuideActivity.class);
            startActivityForResult(intent, 999);
            overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            if (DebugLog.enabled) {
                DebugLog.log("first_enter", "进入启动页");
            }
            if (isFirstLaunch) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "launch_page_show_first");
                // The Handler is bound to the main looper here. The MobclickAgent event fires at
                // once, while the EventLogger event is posted 1000 ms later.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        EventLogger.logEvent("launch_page_show_first");
                    }
                };
                handler.postDelayed(r, 1000);
            } else {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "launch_page_show");
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        EventLogger.logEvent("launch_page_show");
                    }
                };
                handler.postDelayed(r, 1000);
            }
        }
    }
}
