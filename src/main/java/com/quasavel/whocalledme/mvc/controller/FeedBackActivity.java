/*
 * Shows a feedback prompt. The cancel button just closes the screen, and the OK button calls
 * AppUtils.rateApp and then closes. onCreate loads the shared typeface before calling setupViews,
 * because setupViews applies that field. Showing the screen and pressing either button each log an
 * analytics event, plus a debug log line when AppLog.debugEnabled is set.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.FontUtil;

import com.quasavel.whocalledme.R;

public class FeedBackActivity extends NormalBaseActivity {

	private Typeface typeface;

	/**
	 * Applies the typeface that onCreate loaded to the three text views, so it must run after that
	 * assignment.
	 */
	private void setupViews() {
		TextView txt_titile = (TextView) findViewById(R.id.txt_titile);
		TextView txt_con = (TextView) findViewById(R.id.txt_con);
		TextView txt_content_1 = (TextView) findViewById(R.id.txt_content_1);

		txt_titile.setTypeface(typeface);
		txt_con.setTypeface(typeface);
		txt_content_1.setTypeface(typeface);

		FrameLayout btn_cancel = (FrameLayout) findViewById(R.id.btn_cancel);
		FrameLayout btn_ok = (FrameLayout) findViewById(R.id.btn_ok);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().logEvent("feedback_click_cancel");
				if(AppLog.debugEnabled){
					AppLog.logError("testtongji","反馈页面-->点击取消");
				}
				finish();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().logEvent("feedback_click_yes");

				if(AppLog.debugEnabled){
					AppLog.logError("testtongji","反馈页面-->点击ok");
				}

				// The screen closes after rateApp returns, whatever rateApp did, so pressing OK
				// never leaves the prompt open.
				AppUtils.rateApp(FeedBackActivity.this);
				finish();
			}
		});

	}

	/**
	 * Overridden so every close, from either button or the back key, uses a fade.
	 * overridePendingTransition must come after super.finish to apply to this exit, and the
	 * annotation silences lint's private-resource check for the abc_ animations.
	 */
	@SuppressLint("PrivateResource")
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);

		if (AppUtils.isRtl(getApplicationContext())) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		typeface = FontUtil.getTypeface();
		setupViews();

		AnalyticsManager.getInstance().logEvent("feedback_show");

		if(AppLog.debugEnabled){
			AppLog.logError("testtongji","显示反馈页面");
		}
	}
}
