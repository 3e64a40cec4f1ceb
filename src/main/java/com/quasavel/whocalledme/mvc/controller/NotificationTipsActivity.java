/*
 * Shows a notification-permission guide with a close icon and a yes button, marks in preferences
 * that the guide was shown, and logs a show event. Both buttons only log their own event and
 * finish; neither opens any settings.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.PrefsUtil;

public class NotificationTipsActivity extends NormalBaseActivity {

    private LImageButton closeButton;
    private FrameLayout yesLayout;
    private Typeface typeface;
    private TextView titleView;

    @Override
    public void finish() {
        // Every exit path, both buttons and the back key alike, goes through this override, so
        // each one gets the fade transition.
        super.finish();
        overridePendingTransition(R.anim.abc_fade_in,
                R.anim.abc_fade_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_tips);

        // Set as soon as the screen is created, before any button is tapped.
        PrefsUtil.setClickNotify(EZCallApplication.getInstance(), true);
        typeface = FontUtil.getRegularTypeface();
        closeButton = (LImageButton) findViewById(R.id.notify_tips_img_close);
        titleView = (TextView) findViewById(R.id.tv_notify_title);
        yesLayout = (FrameLayout) findViewById(R.id.notify_tips_btn_yes);
        titleView.setTypeface(typeface);
        TextView yesView = (TextView) findViewById(R.id.tv_notify_tips_yes);
        yesView.setTypeface(typeface);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("notify_tip_click_close");
                if (DebugLog.debugEnabled) {
                    DebugLog.logError("testtongji", "通知管理权限引导-->点击close");
                }
                finish();
            }
        });
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("notify_tip_click_yes");
                if (DebugLog.debugEnabled) {
                    DebugLog.logError("testtongji", "通知管理权限引导-->点击yes");
                }
                finish();
            }
        });

        AnalyticsManager.getInstance().logEvent("notify_tip_show");
        if (DebugLog.debugEnabled) {
            DebugLog.logError("testtongji", "通知管理权限引导");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish runs first, and the key still passes on to the default handling through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
