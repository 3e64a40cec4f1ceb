/*
 * Shows a feedback prompt with a cancel and an OK button, mirroring the window for right-to-left
 * locales and applying the loaded typeface to its texts. Each button records an analytics event
 * through both MobclickAgent and EventLogger. Cancel only closes, while OK first calls
 * AppUtil.openFeedback and then closes. Every close goes through the overridden finish, so each
 * exit uses the same slide-out animation.
 */
package com.quasavel.whocalledme.main;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends NormalBaseActivity {

    private Typeface typeface;

    /**
     * Overridden so that both button handlers, and any other call to finish, play the
     * static_anim/bottom_out transition after the activity ends.
     */
    @Override
    @SuppressLint("PrivateResource")
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Mirrors the whole window for right-to-left locales. View.setLayoutDirection exists only
        // from API 17, so older devices keep the default direction.
        if (AppUtil.isRtl(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 17) {
                View decorView = getWindow().getDecorView();
                decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // Must run before setupFeedbackButtons, which reads this field; otherwise the labels would
        // be given null instead of the loaded font.
        typeface = FontLoader.load();

        setupFeedbackButtons();

        MobclickAgent.onEvent(EZCallApplication.getInstance(), "feedback_show");
        EventLogger.logEvent("feedback_show");

        if (DebugLog.enabled) {
            DebugLog.log("testtongji", "显示反馈页面");
        }
    }

    private void setupFeedbackButtons() {
        TextView titleText = (TextView) findViewById(R.id.dialog_content_text);
        TextView subTitleText = (TextView) findViewById(R.id.feedback_dialog_sub_title_text);
        TextView cancelText = (TextView) findViewById(R.id.ok_text);
        titleText.setTypeface(typeface);
        subTitleText.setTypeface(typeface);
        cancelText.setTypeface(typeface);
        FrameLayout mOkBtn = (FrameLayout) findViewById(R.id.ok_button);
        FrameLayout mCancelBtn = (FrameLayout) findViewById(R.id.feedback_dialog_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "feedback_click_cancel");
                EventLogger.logEvent("feedback_click_cancel");
                if (DebugLog.enabled) {
                    DebugLog.log("testtongji", "反馈页面-->点击取消");
                }
                finish();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EZCallApplication.getInstance(), "feedback_click_yes");
                EventLogger.logEvent("feedback_click_yes");
                if (DebugLog.enabled) {
                    DebugLog.log("testtongji", "反馈页面-->点击ok");
                }
                // Feedback is opened with this activity as the context before finish, so the
                // prompt closes once the feedback screen has been requested.
                AppUtil.openFeedback(FeedBackActivity.this);
                finish();
            }
        });
    }
}
