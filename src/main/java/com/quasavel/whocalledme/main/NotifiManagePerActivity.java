/*
 * Shows a dialog asking for notification access. OK opens the system access settings plus a tips
 * display from AppUtil, and starts a Timer that runs checkNotificationEnabled every 500 ms on its
 * background thread. Once access is on, polling is cancelled, MainActivity opens and the dialog
 * finishes; Later just closes. onRestart and onDestroy both cancel polling, so it stops as soon as
 * the user comes back to this dialog or it is destroyed.
 */
package com.quasavel.whocalledme.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class NotifiManagePerActivity extends NormalBaseActivity {

    /**
     * Replaced on each OK tap and read by checkNotificationEnabled, onRestart and onDestroy. Both
     * stay null until the first tap, hence the null checks.
     */
    private Timer permissionTimer;
    private TimerTask permissionTimerTask;
    private Typeface typeface;

    private void setupViews() {
        typeface = FontLoader.load();
        TextView dialogTitleTxt = (TextView) findViewById(R.id.dialog_title_text);
        TextView dialogContentTxt = (TextView) findViewById(R.id.dialog_content_text);
        FrameLayout laterButton = (FrameLayout) findViewById(R.id.later_button);
        FrameLayout okButton = (FrameLayout) findViewById(R.id.ok_button);
        dialogTitleTxt.setTypeface(typeface);
        dialogContentTxt.setTypeface(typeface);
        TextView laterTxt = (TextView) findViewById(R.id.later_text);
        laterTxt.setTypeface(typeface);
        TextView okTxt = (TextView) findViewById(R.id.ok_text);
        okTxt.setTypeface(typeface);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "notifi_per_dialog_later");
                EventLogger.logEvent("notifi_per_dialog_later");
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap replaces both fields, so any earlier timer is cancelled first and
                    // the cancel calls elsewhere act on the latest timer and task.
                    if (permissionTimer != null) {
                        permissionTimer.cancel();
                    }
                    // A cancelled Timer cannot schedule again, so every tap needs a fresh Timer
                    // and a fresh task.
                    permissionTimer = new Timer();
                    permissionTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            checkNotificationEnabled();
                        }
                    };
                    // The ok event is recorded before settings open. If opening them throws, the
                    // catch prints it and no polling starts, because schedule is never reached.
                    MobclickAgent.onEvent(EZCallApplication.getInstance(), "notifi_per_dialog_ok");
                    EventLogger.logEvent("notifi_per_dialog_ok");
                    AppUtil.openNotificationAccessSettings(NotifiManagePerActivity.this);
                    AppUtil.showNotificationAccessTips(NotifiManagePerActivity.this);
                    // Poll every 500 ms until notification access is granted
                    permissionTimer.schedule(permissionTimerTask, 0, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the Timer thread for each tick. When access is found, the task and timer are
     * cancelled before MainActivity starts, so no later tick can start it again. A false result
     * only logs and waits for the next tick, 500 ms later.
     */
    private void checkNotificationEnabled() {
        try {
            boolean enable = AppUtil.isNotificationAccessEnabled(getApplicationContext());
            if (enable) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "notifi_per_dialog_enabled");
                EventLogger.logEvent("notifi_per_dialog_enabled");
                permissionTimerTask.cancel();
                permissionTimer.cancel();
                startActivity(new Intent(NotifiManagePerActivity.this, MainActivity.class));
                finish();
                if (DebugLog.enabled) {
                    DebugLog.log("tony", "开启了");
                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("tony", "未开启");
                }
            }
        } catch (Exception e) {
            // An exception on one tick is printed and the timer keeps ticking.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog window finishes the activity, leaving any polling to be
        // cancelled in onDestroy.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_notifi_per_dialog);
        setupViews();
        MobclickAgent.onEvent(EZCallApplication.getInstance(), "notifi_per_dialog_show");
        EventLogger.logEvent("notifi_per_dialog_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (permissionTimerTask != null) {
                permissionTimerTask.cancel();
            }
            if (permissionTimer != null) {
                permissionTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the stopped dialog returns to the front, such as on coming back from the
     * settings screen. Polling ends there, and another OK tap is needed to start it again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (permissionTimerTask != null) {
                permissionTimerTask.cancel();
            }
            if (permissionTimer != null) {
                permissionTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
