/*
 * Asks the user to turn on notification access and, once they agree, waits for it to be granted.
 * The yes button opens the notification-listener settings and the app notification settings, then
 * polls isNotificationListenerEnabled every 500 ms on a Timer; once access is on, it opens
 * MainActivity and finishes. The timer and task fields are shared by the click handler, the poll
 * and the lifecycle methods. Both onRestart and onDestroy cancel them, so polling stops when the
 * user comes back to this screen or it is destroyed.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.FontUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NotifiManagePerActivity extends NormalBaseActivity {
    private Typeface typeface;
    /**
     * Both fields are replaced on each yes click and read by checkNotificationEnabled, onRestart
     * and onDestroy.
     */
    private TimerTask timerTask;
    private Timer timer;

    private void bindViews() {
        typeface = FontUtil.getRegularTypeface();
        TextView searchText = (TextView) findViewById(R.id.tv_notify_title);
        TextView searchText2 = (TextView) findViewById(R.id.notify_per_dialog_yes);
        FrameLayout layout_close = (FrameLayout) findViewById(R.id.notify_back);
        FrameLayout layout_yes = (FrameLayout) findViewById(R.id.notify_to_open);
        searchText.setTypeface(typeface);
        searchText2.setTypeface(typeface);
        TextView titletext = (TextView) findViewById(R.id.follow_call_title);
        titletext.setTypeface(typeface);
        TextView contenttext = (TextView) findViewById(R.id.notify_per_dialog_tip);
        contenttext.setTypeface(typeface);
        // The later button only logs and closes; it opens no settings.
        layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("notifi_per_dialog_later");
                finish();
            }
        });
        layout_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A cancelled java.util.Timer cannot take new tasks, so each click cancels the
                    // old one and builds a new Timer.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            checkNotificationEnabled();
                        }
                    };
                    AnalyticsManager.getInstance().logEvent("notifi_per_dialog_ok");
                    AppUtil.openNotificationListenerSettings(NotifiManagePerActivity.this);
                    AppUtil.openAppNotificationSettings(NotifiManagePerActivity.this);
                    // Delay 0 and period 500 ms: the first check runs at once, then twice a second
                    // until cancelled.
                    timer.schedule(timerTask, 0, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the Timer's thread. When access is on, it cancels both the task and the timer so
     * polling stops before MainActivity opens; while access is off, it only logs when DebugLog is
     * enabled and the next tick checks again.
     */
    private void checkNotificationEnabled() {
        try {
            if (AppUtil.isNotificationListenerEnabled(getApplicationContext())) {
                AnalyticsManager.getInstance().logEvent("notifi_per_dialog_enabled");
                timerTask.cancel();
                timer.cancel();
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                if (DebugLog.debugEnabled) {
                    DebugLog.logError("sam", "开启了");
                }
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.logError("sam", "未开启");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window closes it, the same as the later button.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_notifi_permission);
        bindViews();
        AnalyticsManager.getInstance().logEvent("notifi_per_dialog_show");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen, for example from the settings pages, stops any running poll;
        // the user has to tap yes again to start it over.
        super.onRestart();
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
