/*
 * Shows a two-button prompt that returns Later or OK to the caller as result code 970 or 667, then
 * finishes. The request_type extra, default 0, selects which analytics event names are logged on
 * show and on each click. Values other than 0 and 1 log nothing.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.main.NormalBaseActivity;

import i4.Analytics;
import i4.FontManager;

public class GuidePermissionActivity extends NormalBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView messageText;
    private TextView laterText;
    private TextView okText;
    /**
     * Read once in onCreate from the request_type extra.
     */
    private int requestType;

    public GuidePermissionActivity() {
    }

    /**
     * Each button logs a type-specific event, sets its result code and finishes. The caller
     * receives the code through its activity-result callback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case com.quasavel.whocalledme.R.id.guide_later_button:
                if (this.requestType == 0) {
                    Analytics.getInstance().logEvent("start_repeat_dialog_later");
                } else if (this.requestType == 1) {
                    Analytics.getInstance().logEvent("per_repeat_dialog_later");
                }

                // 970 stands for Later and 667 for OK; callers must compare against these exact
                // values.
                this.setResult(970);
                this.finish();
                break;
            case com.quasavel.whocalledme.R.id.guide_ok_button:
                if (this.requestType == 0) {
                    Analytics.getInstance().logEvent("start_repeat_dialog_ok");
                } else if (this.requestType == 1) {
                    Analytics.getInstance().logEvent("per_repeat_dialog_ok");
                }

                this.setResult(667);
                this.finish();
        }

    }

    /**
     * Both button frames route to onClick, and one typeface is applied to all four texts.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.quasavel.whocalledme.R.layout.activity_guide_permission);
        FrameLayout okLayout = (FrameLayout) this.findViewById(com.quasavel.whocalledme.R.id.guide_ok_button);
        FrameLayout laterLayout = (FrameLayout) this.findViewById(com.quasavel.whocalledme.R.id.guide_later_button);
        this.titleText = (TextView) this.findViewById(com.quasavel.whocalledme.R.id.guide_title_text);
        this.messageText = (TextView) this.findViewById(com.quasavel.whocalledme.R.id.guide_message_text);
        this.laterText = (TextView) this.findViewById(com.quasavel.whocalledme.R.id.guide_later_text);
        this.okText = (TextView) this.findViewById(com.quasavel.whocalledme.R.id.guide_ok_text);
        Typeface typeface;
        typeface = FontManager.getTextTypeface();
        this.messageText.setTypeface(typeface);
        this.titleText.setTypeface(typeface);
        this.laterText.setTypeface(typeface);
        this.okText.setTypeface(typeface);
        okLayout.setOnClickListener(this);
        laterLayout.setOnClickListener(this);
        // A missing extra falls back to 0, the first event family.
        this.requestType = this.getIntent().getIntExtra("request_type", 0);
        if (this.requestType == 0) {
            Analytics.getInstance().logEvent("start_repeat_dialog_show");
        } else if (this.requestType == 1) {
            Analytics.getInstance().logEvent("per_repeat_dialog_show");
        }

    }
}
