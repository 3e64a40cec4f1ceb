/*
 * Shows a short-lived screen for one incoming SMS. onCreate inflates the layout, initView binds
 * the views, fonts and click listeners, and setData fills the views from the intent extras, so
 * initView must run first. The close button and the ignore tile only log an event and close. The
 * "more" tile passes the sender, label and thread id to MessageBoxListActivity and closes.
 * onResume also closes the screen on its own after five seconds.
 */
package com.quasavel.whocalledme.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.TypeUtils;
import com.umeng.analytics.MobclickAgent;

public class SmsReceiveActivity extends NormalBaseActivity implements
		View.OnClickListener {
	private Context context;
	private Typeface typeface;

	private TextView tv_tip, tv_time, tv_number, tv_spam, tv_content,
			tv_ingore, tv_more;

	private FrameLayout fl_ignore, fl_more;
	private LImageButton lb_missed_close;

	/**
	 * Message time in milliseconds from the "date" extra; 0 when the extra is absent.
	 */
	private long date;
	private String content, number, type_lable, thread_id;

	private void initView() {
		typeface = TypeUtils.getRegular();
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_spam = (TextView) findViewById(R.id.tv_spam);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_ingore = (TextView) findViewById(R.id.tv_ingore);
		tv_more = (TextView) findViewById(R.id.tv_more);

		lb_missed_close = (LImageButton) findViewById(R.id.lb_missed_close);

		fl_ignore = (FrameLayout) findViewById(R.id.fl_ignore);
		fl_more = (FrameLayout) findViewById(R.id.fl_more);

		lb_missed_close.setOnClickListener(this);
		fl_ignore.setOnClickListener(this);
		fl_more.setOnClickListener(this);

		tv_tip.setTypeface(typeface);
		tv_time.setTypeface(typeface);
		tv_number.setTypeface(typeface);
		tv_spam.setTypeface(typeface);
		tv_content.setTypeface(typeface);
		tv_ingore.setTypeface(typeface);
		tv_more.setTypeface(typeface);
	}

	/**
	 * Any extra that is missing reads as null, or 0 for date, and is shown as is.
	 */
	private void setData() {
		Intent intent = getIntent();
		number = intent.getStringExtra("number");
		content = intent.getStringExtra("content");
		type_lable = intent.getStringExtra("type_lable");
		thread_id = intent.getStringExtra("thread_id");
		date = intent.getLongExtra("date", 0);

		tv_time.setText(DateUtil.formatTime(date));
		tv_number.setText(number);
		tv_content.setText(content);
		// The spam tag is only ever switched to visible here; with a null or empty label it keeps
		// whatever visibility the layout gives it.
		if (type_lable != null && !"".equals(type_lable)) {
			tv_spam.setText(type_lable);
			tv_spam.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The close button and the ignore tile do the same thing and log the same
			// "sms_dialog_ignore" event.
			case R.id.lb_missed_close:
				MobclickAgent.onEvent(
						getApplicationContext(),
						"sms_dialog_ignore");
				finishactivity();
				break;
			case R.id.fl_ignore:
				MobclickAgent.onEvent(
						getApplicationContext(),
						"sms_dialog_ignore");
				finishactivity();
				break;
			case R.id.fl_more:
				MobclickAgent.onEvent(getApplicationContext(), "sms_dialog_view");
				// Only the sender, label and thread id go into the bean; the body and date are not
				// passed on.
				SMSBean smsBean = new SMSBean();
				smsBean.setAddress(number);
				smsBean.setType_label(type_lable);
				smsBean.setThread_id(thread_id);

				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("message", smsBean);
				it.putExtras(bundle);
				it.setClass(SmsReceiveActivity.this,
						MessageBoxListActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				// The list screen is started before this one finishes, so its fade-in runs while
				// this screen fades out.
				finishactivity();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		context = getApplicationContext();
		initView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it closes with the same fade as the buttons rather than the default
		// exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishactivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts one more 5000 ms close, so a screen resumed twice gets two closes
		// queued.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishactivity();
			}
		}, 5000);
	}

	/**
	 * overridePendingTransition takes effect only when called right after finish, so this order
	 * gives the exit its fade.
	 */
	private void finishactivity() {
		finish();
		this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
}
