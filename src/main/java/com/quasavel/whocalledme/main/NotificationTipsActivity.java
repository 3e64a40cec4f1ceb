/*
 * Shows a one-screen notification tip and records that it has been shown. The close button, the go
 * button and the back key all just finish the activity. The two buttons differ only in the
 * analytics events they log, and the overridden finish applies the same exit animation to every
 * exit.
 */
package com.quasavel.whocalledme.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.quasavel.whocalledme.util.NotificationSettingsUtils;
import com.umeng.analytics.MobclickAgent;

public class NotificationTipsActivity extends NormalBaseActivity {

    private LImageButton closeButton;
    private TextView titleView;
    private FrameLayout yesLayout;
    private Typeface typeface;

    /**
     * Every exit path calls this override, so each one plays the static_anim/bottom_out
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_tips);

        // Stored in onCreate, before any button is pressed, so the tip counts as shown even when
        // the user leaves with back.
        NotificationSettingsUtils.setNotificationTipsShown(EZCallApplication.getInstance(), true);

        typeface = FontLoader.load();

        closeButton = (LImageButton) findViewById(R.id.notification_tips_close_button);
        titleView = (TextView) findViewById(R.id.dialog_title_text);
        yesLayout = (FrameLayout) findViewById(R.id.go_button);
        TextView okTxt = (TextView) findViewById(R.id.go_text);

        // Only the title and the go label get the custom typeface.
        titleView.setTypeface(typeface);
        okTxt.setTypeface(typeface);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "notify_tip_click_close");
                EventLogger.logEvent("notify_tip_click_close");
                if (DebugLog.enabled) {
                    DebugLog.log("testtongji", "通知管理权限引导-->点击close");
                }
                NotificationTipsActivity.this.finish();
            }
        });
        // The go button ends the tip exactly like close; nothing is opened from here.
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "notify_tip_click_yes");
                EventLogger.logEvent("notify_tip_click_yes");
                if (DebugLog.enabled) {
                    DebugLog.log("testtongji", "通知管理权限引导-->点击yes");
                }
                NotificationTipsActivity.this.finish();
            }
        });
        // Show events are sent after the listeners are set, once per onCreate.
        MobclickAgent.onEvent(EZCallApplication.getInstance(), "notify_tip_show");
        EventLogger.logEvent("notify_tip_show");
        if (DebugLog.enabled) {
            DebugLog.log("testtongji", "通知管理权限引导");
        }
    }

    /**
     * Back calls finish, for the exit animation, and then still passes the key to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
