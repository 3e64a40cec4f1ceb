/*
 * Runs a setup screen that walks the user through system permission requests and then opens
 * MainActivity. A tap on the continue row starts a chain: the call screening role, an optional
 * prompt to become the default phone app, then PermissionUtils' permission request. Each step
 * launches a system screen with startActivityForResult, and onActivityResult picks the next step
 * from the request code and the current grant state. On its first resume the screen also fills in
 * a missing saved country code by matching the device country against a loaded list. The back key
 * is consumed, so the user cannot leave the screen with it.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.view.Gravity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.EZCountryCode;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dialog.RepeatRequestDialog;
import permission.PermissionUtils;
import util.AppInitializer;
import util.Analytics;
import util.ThemeAttrUtils;
import util.SharedPrefs;
import util.DeviceUtils;
import util.CountryCodeUtils;
import util.FontManager;
import util.CommonUtils;
import util.Logger;

public class RequestPermissionActivity extends NormalBaseActivity implements OnClickListener {
    private TextView startTitle;
    private FrameLayout defaultDialerLayout;
    private TextView defaultDialerTitle;
    private TextView defaultDialerText;
    private FrameLayout defaultCallerLayout;
    private TextView defaultCallerTitle;
    private TextView defaultCallerText;
    private FrameLayout defaultPhoneLayout;
    private TextView defaultPhoneTitle;
    private TextView defaultPhoneText;
    private FrameLayout displayLayout;
    private TextView displayTitle;
    private TextView displayText;
    private FrameLayout continueLayout;
    private TextView continueText;
    private Typeface mainTypeface;
    /**
     * Raw list of EZCountryCode loaded in onResume; matchCountryCode casts each element, so it
     * must hold only that type.
     */
    private List countryCodes;
    /**
     * Set only by matchCountryCode on a successful match; onResume saves it only when it is
     * non-null.
     */
    private EZCountryCode matchedCountry;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Consumed once in onResume, where it is reset to false before the delayed overlay check is
     * posted, so one flag set triggers at most one check.
     */
    private boolean checkOverlayOnResume;
    /**
     * Kept in a field so both button listeners of the repeat dialog can dismiss it.
     */
    private RepeatRequestDialog repeatDialog;
    /**
     * Holds the first-open result from onCreate; onResume uses it only to choose which
     * screen-shown event to log.
     */
    private boolean callScreeningEnabled;
    /**
     * Set true in onCreate and cleared on the first onResume, so the country lookup and the show
     * event run once per activity instance, not on every return from a system screen.
     */
    private boolean firstResume;

    /**
     * Both branches open MainActivity with a fade. On a first open this screen is finished only
     * when neither CommonUtils keep flag is set; otherwise it is always finished.
     */
    private void goToMain() {
        if (CommonUtils.isFirstOpen(getApplicationContext())) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            if (!CommonUtils.shouldKeepActivity() && !CommonUtils.shouldRetainActivity()) {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            finish();
        }
    }

    /**
     * Looks up the user's country in the loaded codes.
     * Returns 0 when no country could be detected, 1 on a match, 2 when there is no match.
     */
    private int matchCountryCode() {
        try {
            String countryIso = CountryCodeUtils.getCountryIso(EZCallApplication.getAppContext());
            Logger.log("country", "countryISO=" + countryIso);
            if (countryIso != null && !countryIso.equals("")) {
                Iterator it = countryCodes.iterator();
                while (it.hasNext()) {
                    EZCountryCode ezCountryCode = (EZCountryCode) it.next();
                    String tempISO = ezCountryCode.getIso_code().split("/")[0];
                    if (countryIso.equals(tempISO)) {
                        Logger.log("country", "countryISO:" + countryIso + "    tempISO:" + tempISO);
                        matchedCountry = ezCountryCode;
                        return 1;
                    }
                }
                return 2;
            }
            // Reached only when the first source gave null or an empty string.
            String country = CommonUtils.getDefaultCountry();
            Logger.log("country", "country=" + country);
            if (country != null && !country.equals("")) {
                Iterator it = countryCodes.iterator();
                while (it.hasNext()) {
                    EZCountryCode ezCountryCode = (EZCountryCode) it.next();
                    String tempISO = ezCountryCode.getIso_code().split("/")[0];
                    if (country.equals(tempISO)) {
                        Logger.log("country", "countryISO:" + country + "    tempISO:" + tempISO);
                        matchedCountry = ezCountryCode;
                        return 1;
                    }

                }
                return 2;
            }
            // Last source; if it is also empty the method reports 0 and leaves matchedCountry
            // untouched.
            countryIso = CommonUtils.getCountryIso(getApplicationContext());
            if (countryIso != null && !countryIso.equals("")) {
                Iterator it = countryCodes.iterator();
                while (it.hasNext()) {
                    EZCountryCode ezCountryCode = (EZCountryCode) it.next();
                    String tempISO = ezCountryCode.getIso_code().split("/")[0];
                    if (countryIso.equals(tempISO)) {
                        Logger.log("country", "countryISO:" + countryIso + "    tempISO:" + tempISO);
                        matchedCountry = ezCountryCode;
                        return 1;
                    }
                }
                return 2;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * Falls back to an empty list when loading throws, so matchCountryCode then finds no match and
     * returns 2 rather than failing.
     */
    private List loadCountryCodes() {
        List<EZCountryCode> list = new ArrayList();
        try {
            return CountryCodeUtils.loadCountryCodes(this);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * Final step of every path in the flow. The callback overrides only onGranted, and only that
     * case moves on to MainActivity, so this screen stays open until the grant arrives.
     */
    private void requestDrawOverlay() {
        Analytics.getInstance().logEvent("first_request_permission");
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (Logger.debug) {
                    Logger.log("default_dialer", "开启了权限");
                }
                Analytics.getInstance().logEvent("first_enabled_permission");
                goToMain();
            }
        });
    }

    /**
     * Entry point from the continue button and from the 9701 result. On API 29+ a user who already
     * has call screening plus the call and contact permissions skips straight to MainActivity.
     * Without call screening the role is requested, and the flow resumes in onActivityResult with
     * code 1. Below API 29 only the PermissionUtils request is made.
     */
    private void checkPermissions() {
        if (VERSION.SDK_INT >= 29) {
            if (PermissionUtils.isCallScreeningEnabled(getApplicationContext())) {
                if (PermissionUtils.hasCallPermissions(getApplicationContext()) && PermissionUtils.hasContactPermissions(getApplicationContext())) {
                    goToMain();
                } else {
                    requestDrawOverlay();
                }
            } else {
                try {
                    // Throws nothing on older versions but is guarded because the system service
                    // call can fail; the event is logged only if the request was launched without
                    // an exception.
                    requestCallScreeningRole();
                    Analytics.getInstance().logEvent("gotoshowdialer");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestDrawOverlay();
        }
    }

    /**
     * Called when the user accepts the default phone dialog. It either launches a system request
     * with code 970 or goes straight to requestDrawOverlay. Any exception is logged as an
     * analytics event and also falls through to requestDrawOverlay, so the chain never stalls
     * here.
     */
    private void requestDefaultDialer() {
        Analytics.getInstance().logEvent("android_version_m");
        if (PermissionUtils.isDefaultDialer(getApplicationContext())) {
            Analytics.getInstance().logEvent("first_already_enable_dialer");
            requestDrawOverlay();
        } else {
            try {
                if (VERSION.SDK_INT >= 29) {
                    RoleManager roleManager = getSystemService(RoleManager.class);
                    // If the dialer role is not available, the flow goes to the permission
                    // request, and the request event below is still logged.
                    if (roleManager != null && roleManager.isRoleAvailable("android.app.role.DIALER")) {
                        if (roleManager.isRoleHeld("android.app.role.DIALER")) {
                            if (Logger.debug) {
                                Logger.log("default_dialer", "This app is the default dialer app");
                            }
                            requestDrawOverlay();
                        } else {
                            if (Logger.debug) {
                                Logger.log("default_dialer", "This app isn't the default dialer app");
                            }
                            startActivityForResult(roleManager.createRequestRoleIntent("android.app.role.DIALER"), 970);
                        }
                    } else {
                        requestDrawOverlay();
                    }
                } else {
                    Intent intent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
                    intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", getPackageName());
                    startActivityForResult(intent, 970);
                }
                Analytics.getInstance().logEvent("first_request_default_dialer");
            } catch (Exception e) {
                Analytics.getInstance().logEvent("request_default_dialer_exception");
                requestDrawOverlay();
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves on to MainActivity only when overlays can already be drawn; when they cannot, nothing
     * happens apart from a debug log, and the user stays on this screen.
     */
    private void checkOverlayPermission() {
        try {
            if (PermissionUtils.canDrawOverlays()) {
                Analytics.getInstance().logEvent("first_enabled_overlay_per");
                goToMain();
                if (Logger.debug) {
                    Logger.log("default_dialer", "onResume_悬浮窗权限开启了");
                }
            } else if (Logger.debug) {
                Logger.log("default_dialer", "onResume_悬浮窗权限未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the 500 ms delayed post in onResume.
     */
    private void onDelayedResume() {
        checkOverlayPermission();
    }

    /**
     * Second chance for a denied call screening role. OK re-requests the role with code 2, whose
     * result handler has no further retry, so the user is asked at most twice. Later skips the
     * role and moves on to the default phone dialog. An outside touch is ignored so one of the two
     * buttons must be pressed.
     */
    private void showRepeatDialog() {
        try {
            repeatDialog = new RepeatRequestDialog(this, R.style.CustomDialog4, new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (VERSION.SDK_INT >= 29) {
                            Analytics.getInstance().logEvent("start_repeat");
                            Intent intent = ((RoleManager) getSystemService("role")).createRequestRoleIntent("android.app.role.CALL_SCREENING");
                            startActivityForResult(intent, 2);
                        }
                        Analytics.getInstance().logEvent("start_repeat_dialog_ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (repeatDialog != null) {
                        repeatDialog.dismiss();
                    }
                }
            }, new OnClickListener() {
                public void onClick(View v) {
                    if (repeatDialog != null) {
                        repeatDialog.dismiss();
                    }
                    Analytics.getInstance().logEvent("start_repeat_dialog_later");
                    showDefaultPhoneDialog();
                }
            });
            repeatDialog.setCanceledOnTouchOutside(false);
            repeatDialog.show();
            // Window attributes are changed after show(); the width is set to the full display
            // width.
            Window dialogWindow = repeatDialog.getWindow();
            LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = ((WindowManager) getSystemService("window")).getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to become the default phone app: the positive button runs requestDefaultDialer
     * and the negative one goes straight to requestDrawOverlay, so both choices continue the
     * chain.
     */
    private void showDefaultPhoneDialog() {
        try {
            AlertDialog.Builder hasSmsMessagingDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.defalut_phone_title)).setMessage(getResources().getString(R.string.defalut_phone_tips)).setPositiveButton(getResources().getString(R.string.permission_draw_bt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestDefaultDialer();
                }
            }).setNegativeButton(getResources().getString(R.string.update_dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    requestDrawOverlay();
                }
            });
            AlertDialog dlg = hasSmsMessagingDialog.create();
            dlg.show();
            // Styling happens after show() because AlertDialog only returns its buttons once
            // shown; -2 is the negative button (gray) and -1 the positive one.
            int color = ContextCompat.getColor(this, R.color.btn_gray);
            Button negativeBtn = dlg.getButton(-2);
            negativeBtn.setTextColor(color);
            negativeBtn.setTypeface(mainTypeface);

            dlg.getButton(-1).setTypeface(mainTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below API 29; its result returns to onActivityResult with request code 1.
     */
    public void requestCallScreeningRole() {
        if (VERSION.SDK_INT >= 29) {
            startActivityForResult(((RoleManager) getSystemService("role")).createRequestRoleIntent("android.app.role.CALL_SCREENING"), 1);
        }
    }

    /**
     * Routes each system result to the next step. Codes 970, 1 and 2 all end, directly or through
     * a dialog, in requestDrawOverlay or the default phone dialog. For 970 both outcomes continue
     * with requestDrawOverlay; only the logged event differs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 970) {
            if (PermissionUtils.isDefaultDialer(getApplicationContext())) {
                Analytics.getInstance().logEvent("first_request_default_dialer_enabled");
                requestDrawOverlay();
                if (Logger.debug) {
                    Logger.log("default_dialer", "isEnable");
                }
            } else {
                if (Logger.debug) {
                    Logger.log("default_dialer", "notEnable");
                }
                requestDrawOverlay();
            }
        } else if (requestCode == 9701) {
            if (PermissionUtils.isDefaultDialer(getApplicationContext())) {
                Analytics.getInstance().logEvent("save_request_dialer_enabled");
                requestDrawOverlay();
                if (Logger.debug) {
                    Logger.log("default_dialer", "isEnable");
                }
            } else {
                if (Logger.debug) {
                    Logger.log("default_dialer", "notEnable");
                }
                // Unlike the 970 branch, a refused dialer request here restarts the whole check
                // from call screening.
                checkPermissions();
            }
        }
        // First call screening answer. When it is granted the state is stored and the user goes on
        // to the default phone dialog, or to requestDrawOverlay on devices DeviceUtils flags to
        // skip the dialer step. When it is refused the repeat dialog appears only while its
        // preference allows it.
        if (requestCode == 1) {
            if (PermissionUtils.isCallScreeningEnabled(getApplicationContext())) {
                SharedPrefs.setCallScreeningEnabled(true);
                Analytics.getInstance().logEvent("gotoshowdialerok");
                if (DeviceUtils.shouldSkipDefaultDialer()) {
                    requestDrawOverlay();
                } else {
                    showDefaultPhoneDialog();
                }
                if (PermissionUtils.canDrawOverlays()) {
                    Analytics.getInstance().logEvent("startdraw_repeat");
                }
            } else if (SharedPrefs.shouldShowRepeatDialog()) {
                // The preference is cleared before showing, so a later refusal on code 1 skips the
                // repeat dialog and continues the chain instead.
                SharedPrefs.setShowRepeatDialog(false);
                showRepeatDialog();
                Analytics.getInstance().logEvent("start_repeat_dialog_show");
            } else if (DeviceUtils.shouldSkipDefaultDialer()) {
                requestDrawOverlay();
            } else {
                showDefaultPhoneDialog();
            }
        }
        // Result of the retry from the repeat dialog; same handling as code 1 but without another
        // retry.
        if (requestCode == 2) {
            if (PermissionUtils.isCallScreeningEnabled(getApplicationContext())) {
                SharedPrefs.setCallScreeningEnabled(true);
                Analytics.getInstance().logEvent("startok_repeat");
                if (DeviceUtils.shouldSkipDefaultDialer()) {
                    requestDrawOverlay();
                } else {
                    showDefaultPhoneDialog();
                }
                if (PermissionUtils.canDrawOverlays()) {
                    Analytics.getInstance().logEvent("startdraw_repeat");
                }
            } else if (DeviceUtils.shouldSkipDefaultDialer()) {
                requestDrawOverlay();
            } else {
                showDefaultPhoneDialog();
            }
        }
    }

    /**
     * Only the continue row is registered in onCreate, so other ids fall through without effect.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.fl_continue) {
            Analytics.getInstance().logEvent("request_per_click");
            checkPermissions();
        }
    }

    private int statusBarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission_request);

        // Resolved from the theme attribute, with white as the fallback color.
        this.statusBarColor = ThemeAttrUtils.resolveColor(this, R.attr.color_main_bg, R.color.color_ffffff);

        // ✅ SDK < 35：老机型继续用旧沉浸式
        if (Build.VERSION.SDK_INT < 35) {
            Window window = this.getWindow();
            // The status bar color is applied only below API 35; newer versions keep the window
            // defaults here.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(statusBarColor);
        }


        if (CommonUtils.isRtl(this.getApplicationContext())) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        this.firstResume = true;
        this.mainTypeface = FontManager.getRegularTypeface();
        Typeface titleTypeface = FontManager.getTitleTypeface();
        Typeface textTypeface = FontManager.getSubtitleTypeface();
        this.startTitle = ((TextView) this.findViewById(R.id.start_title));
        this.defaultDialerLayout = ((FrameLayout) this.findViewById(R.id.fl_defalut_dialer));
        this.defaultDialerTitle = ((TextView) this.findViewById(R.id.tv_default_dialer_title));
        this.defaultDialerText = ((TextView) this.findViewById(R.id.tv_default_dialer_text));
        this.defaultCallerLayout = ((FrameLayout) this.findViewById(R.id.fl_defalut_caller));
        this.defaultCallerTitle = ((TextView) this.findViewById(R.id.tv_default_caller_title));
        this.defaultCallerText = ((TextView) this.findViewById(R.id.tv_default_caller_text));
        this.defaultPhoneLayout = ((FrameLayout) this.findViewById(R.id.fl_defalut_phone));
        this.defaultPhoneTitle = ((TextView) this.findViewById(R.id.tv_default_phone_title));
        this.defaultPhoneText = ((TextView) this.findViewById(R.id.tv_default_phone_text));
        this.displayLayout = ((FrameLayout) this.findViewById(R.id.fl_display));
        this.displayTitle = ((TextView) this.findViewById(R.id.tv_display_title));
        this.displayText = ((TextView) this.findViewById(R.id.tv_display_text));
        this.continueLayout = ((FrameLayout) this.findViewById(R.id.fl_continue));
        this.continueText = ((TextView) this.findViewById(R.id.tv_continue));
        this.startTitle.setTypeface(titleTypeface);
        this.defaultDialerTitle.setTypeface(textTypeface);
        this.defaultDialerText.setTypeface(this.mainTypeface);
        this.defaultCallerTitle.setTypeface(textTypeface);
        this.defaultCallerText.setTypeface(this.mainTypeface);
        this.defaultPhoneTitle.setTypeface(textTypeface);
        this.defaultPhoneText.setTypeface(this.mainTypeface);
        this.displayTitle.setTypeface(textTypeface);
        this.displayText.setTypeface(this.mainTypeface);
        this.continueText.setTypeface(this.mainTypeface);
        this.continueLayout.setOnClickListener(this);
        // Devices DeviceUtils flags to skip the dialer step also never reach the default phone
        // dialog from the call screening results, so the row is hidden to match.
        if (DeviceUtils.shouldSkipDefaultDialer()) {
            this.defaultDialerLayout.setVisibility(View.GONE);
        }

        // Read before AppInitializer.init, which runs last in onCreate.
        this.callScreeningEnabled = CommonUtils.isFirstOpen(this.getApplicationContext());
        AppInitializer.init(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any scheduled task and its timer when the screen goes away; each is checked for
        // null first.
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is consumed and only logged, so the user can leave only by finishing the flow; all
     * other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Analytics.getInstance().logEvent("request_back_click");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on first display and again after every system screen launched by the flow returns.
     */
    protected void onResume() {
        super.onResume();

        try {
            if (checkOverlayOnResume) {
                checkOverlayOnResume = false;
                if (timerTask != null) {
                    timerTask.cancel();
                }

                // The overlay check is delayed by 500 ms, and a pending timer task is cancelled
                // first.
                new Handler().postDelayed(this::onDelayedResume, 500L);
            }

            if (firstResume) {

                firstResume = false;

                if (Logger.debug) {
                    Logger.log("first_enter", "进入启动页");
                }

                if (callScreeningEnabled) {
                    Analytics.getInstance().logEvent("permission_ac_show_first");
                } else {
                    Analytics.getInstance().logEvent("permission_ac_show");
                }

                // Loaded here rather than in onCreate; a saved country code whose name is null or
                // empty is taken as none, which starts auto-matching.
                countryCodes = loadCountryCodes();
                EZCountryCode tempCode = CountryCodeUtils.getSavedCountryCode(getApplicationContext());
                // A null saved code would throw here and be caught by the outer catch, skipping
                // detection for this instance since firstResume is already false.
                String str = tempCode.getCountry_name();
                if (str == null || "".equals(str)) {
                    int i = matchCountryCode();
                        // Result 0 means no country source was available, 1 a match, 2 no match or
                        // an error; each is logged as its own event.
                        switch (i) {
                            case 0 -> Analytics.getInstance().logEvent("not_get_countrycode");
                            case 1 -> Analytics.getInstance().logEvent("get_matched_countrycode");
                            case 2 -> Analytics.getInstance().logEvent("get_unmatched_countrycode");
                        }
                    // Only result 1 sets matchedCountry, so nothing is saved when no country
                    // matched.
                    if (matchedCountry != null) {
                        CountryCodeUtils.saveCountryCode(getApplicationContext(), matchedCountry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
