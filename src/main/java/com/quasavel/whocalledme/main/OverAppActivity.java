/*
 * Shows a dialog asking for the draw-over-other-apps permission, titled with the app name followed
 * by the over-apps title string. On API 23 and up, OK opens the system overlay settings for this
 * package and polls PermissionUtils.canDrawOverlays every 500 ms on a Timer thread. Once granted,
 * polling is cancelled, and MainActivity is started and the dialog finished on the UI thread.
 * Later and back close it with their own events, and onRestart and onDestroy cancel any polling.
 */
package com.quasavel.whocalledme.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.quasavel.whocalledme.util.permission.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class OverAppActivity extends NormalBaseActivity {

    /**
     * Recreated on each OK tap and read by checkOverlayEnabled and the lifecycle methods; null
     * until the first tap.
     */
    private Timer overlayTimer;
    private TimerTask overlayTimerTask;
    private Typeface typeface;

    private void setupViews() {
        typeface = FontLoader.load();
        TextView dialogTitleTxt = (TextView) findViewById(R.id.dialog_title_text);
        TextView dialogContentTxt = (TextView) findViewById(R.id.dialog_content_text);
        FrameLayout laterButton = (FrameLayout) findViewById(R.id.later_button);
        FrameLayout okButton = (FrameLayout) findViewById(R.id.ok_button);
        // Built at run time: with app_name Foo and title_app_over_apps Bar, the title reads Foo
        // Bar.
        dialogTitleTxt.setText(getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.title_app_over_apps));
        dialogContentTxt.setText(getResources().getString(R.string.open_notify_tips));
        dialogTitleTxt.setTypeface(typeface);
        dialogContentTxt.setTypeface(typeface);
        TextView laterTxt = (TextView) findViewById(R.id.later_text);
        laterTxt.setTypeface(typeface);
        TextView okTxt = (TextView) findViewById(R.id.ok_text);
        okTxt.setTypeface(typeface);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "main_page_float_later");
                EventLogger.logEvent("main_page_float_later");
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Below API 23 a tap does nothing: no event is logged and the dialog stays
                    // open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (overlayTimer != null) {
                            overlayTimer.cancel();
                        }
                        // A cancelled Timer cannot accept new tasks, so each tap cancels the old
                        // timer and builds a new one with a new task.
                        overlayTimer = new Timer();
                        overlayTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                checkOverlayEnabled();
                            }
                        };
                        MobclickAgent.onEvent(EZCallApplication.getInstance(), "main_page_float_ok");
                        EventLogger.logEvent("main_page_float_ok");
                        // The package: URI points the settings screen at this app's own entry, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Poll every 500 ms until the overlay permission is granted
                        overlayTimer.schedule(overlayTimerTask, 0, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the Timer thread. Task and timer are cancelled before MainActivity starts on the UI
     * thread, so later ticks cannot open it again. Exceptions are printed and the next tick retries.
     */
    private void checkOverlayEnabled() {
        try {
            // Returns false while the permission is missing. Each false tick only logs, and the
            // next tick 500 ms later checks again.
            boolean enable = PermissionUtils.canDrawOverlays();
            if (enable) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "main_page_float_enabled");
                EventLogger.logEvent("main_page_float_enabled");
                overlayTimerTask.cancel();
                overlayTimer.cancel();
                // Activity start and finish are handed to the UI thread, while the events above
                // and the log below stay on the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(OverAppActivity.this, MainActivity.class));
                        finish();
                    }
                });
                if (DebugLog.enabled) {
                    DebugLog.log("tony", "开启了");
                }
            } else if (DebugLog.enabled) {
                DebugLog.log("tony", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed finishes the dialog first; the back event is still recorded afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(EZCallApplication.getInstance(), "main_page_float_back");
        EventLogger.logEvent("main_page_float_back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside finishes the dialog without any event, and onDestroy then cancels
        // polling.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_app_over_apps);
        setupViews();
        MobclickAgent.onEvent(EZCallApplication.getInstance(), "main_page_float_show");
        EventLogger.logEvent("main_page_float_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (overlayTimerTask != null) {
                overlayTimerTask.cancel();
            }
            if (overlayTimer != null) {
                overlayTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the dialog returns to the front, for example after leaving the overlay settings.
     * Polling stops there whether or not permission was granted, and a new OK tap restarts it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (overlayTimerTask != null) {
                overlayTimerTask.cancel();
            }
            if (overlayTimer != null) {
                overlayTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
