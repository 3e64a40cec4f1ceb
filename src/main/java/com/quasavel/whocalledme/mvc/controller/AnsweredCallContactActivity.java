/*
 * Shows a popup for an answered call from a contact. onCreate reads an EZSearchResult from the
 * intent extra "misseddata", builds the views, fills the name and number, and loads an avatar
 * keyed by the number. The close button sends the task to the back and finishes. The callscreen
 * button logs an event and opens MainActivity with the "callscreen" extra. The activity registers
 * with ActivityTracker and with a local receiver for the FINISH_ALL action; onDestroy undoes both.
 * Every key press, back included, is consumed.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import app.lookup.BitmapCallback;
import app.lookup.AvatarLoader;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.ActivityTracker;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.FontLoader;
import com.quasavel.whocalledme.util.LogTags;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AnsweredCallContactActivity extends NormalBaseActivity implements
		OnClickListener {
	/**
	 * Registered in onCreate for the local FINISH_ALL action. When it fires, it hands off to
	 * ActivityTracker.finishAll, and this activity is among the ones registered there.
	 */
	class FinishAllReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishing = false;
			ActivityTracker.finishAll();
		}
	}

	private boolean finishing;
	
	private FrameLayout callscreenButton;

	private LinearLayout infoLayout;

	private ImageView avatarView;

	private String phoneNumber = "";

	private TextView nameView;

	private TextView numberView;

	private Typeface regularTypeface, boldTypeface;

	private EZSearchResult missedCall;

	/**
	 * Only finds, styles and wires the views. The call data is filled in afterwards by
	 * bindCallInfo.
	 */
	private void initViews() {
		regularTypeface = FontLoader.getRegularTypeface();
		boldTypeface = FontLoader.getBoldTypeface();

		if (DebugLog.enabled) {
			DebugLog.log("wbb", "已接来电联系人弹窗");
		}

		avatarView = (ImageView) findViewById(R.id.avatar_view);
		LImageButton closeButton = (LImageButton) findViewById(R.id.close_button);

		numberView = (TextView) findViewById(R.id.number);
		numberView.setTypeface(boldTypeface);

		nameView = (TextView) findViewById(R.id.name);
		nameView.setTypeface(regularTypeface);

		TextView tv = (TextView) findViewById(R.id.scan_tip_txt);
		tv.setTypeface(regularTypeface);

		TextView tv2 = (TextView) findViewById(R.id.callscreen_txt);
		tv2.setTypeface(regularTypeface);

		TextView tv3 = (TextView) findViewById(R.id.calllog_txt);
		tv3.setTypeface(regularTypeface);

		callscreenButton = (FrameLayout) findViewById(R.id.callscreen_button);

		infoLayout = (LinearLayout) findViewById(R.id.info_layout);

		closeButton.setOnClickListener(this);
		callscreenButton.setOnClickListener(this);
	}

	private void loadAvatar() {
		try {
			// The callback only replaces the image when a bitmap arrives. On null, the layout's
			// avatar stays.
			AvatarLoader.loadAvatar(phoneNumber, new BitmapCallback() {
				@Override
				public void deliverBitmap(Bitmap bitmap) {
					if (bitmap != null) {
						avatarView.setImageBitmap(bitmap);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindCallInfo() {
		// If no "misseddata" extra was read, missedCall is null. The resulting exception is caught
		// here, and the views keep their layout text.
		try {
			// getName() is shown when it is non-empty. Otherwise getNumber() is shown in its place.
			if (missedCall.getName() != null
					&& !"".equals(missedCall.getName())) {
				nameView.setText(missedCall.getName());
			} else {
				nameView.setText(missedCall.getNumber());
			}

			// When getFormattedNumber() is null or empty, the number view keeps its layout text.
			if (missedCall.getFormattedNumber() != null
					&& !"".equals(missedCall
					.getFormattedNumber())) {
				numberView.setText(missedCall
						.getFormattedNumber());
			}
			loadAvatar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 点击关闭按钮，就把弹窗隐藏掉
	 ***/
	@Override
	public void onClick(View v) {
		try {
			
			switch (v.getId()) {
			case R.id.close_button:
				/**点击关闭，就finish掉*/
				moveTaskToBack(true);
				this.finish();
				this.overridePendingTransition(R.anim.left_to_center, R.anim.activity_hold);
				break;
			case R.id.callscreen_button:
				MobclickAgent.onEvent(EZCallApplication.getInstance(), "answered_call_contact_callscreen");
				AnalyticsManager.getInstance().logEvent("answered_call_contact_callscreen");
				DebugLog.log(LogTags.TAG, "已接联系人弹窗来电秀点击数");
				
				Intent intent = new Intent(AnsweredCallContactActivity.this, MainActivity.class);
				intent.putExtra("callscreen", true);
				startActivity(intent);
				this.overridePendingTransition(R.anim.left_to_center, R.anim.activity_hold);
				this.finish();
			// The callscreen case has no break, so it falls into default, which only breaks.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both branches return true and super never runs, so no key closes the popup. Only its
			// buttons or the finish-all broadcast end it.
			return true;
		}
		return true;
	}

	private FinishAllReceiver finishReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = this.getApplicationContext();
		MobclickAgent.onEvent(EZCallApplication.getInstance(), "answered_contact_activity");
		AnalyticsManager.getInstance().logEvent("answered_contact_activity");
		if (AppUtil.isRtlLayout(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getWindow().getDecorView().setLayoutDirection(
						View.LAYOUT_DIRECTION_RTL);
			}
		}
		// The extra is read before the views exist. bindCallInfo and loadAvatar depend on
		// missedCall and phoneNumber being set.
		Intent intent = getIntent();
		if (intent != null) {
			if(intent.getExtras() != null){
				missedCall = intent.getParcelableExtra("misseddata");
				if (missedCall != null) {
					// The same getNumber() value is the name fallback in bindCallInfo and the key for the
					// avatar lookup.
					phoneNumber = missedCall.getNumber();
				}
			}
		}

		setContentView(R.layout.activity_answered_call_contact_layout);

		initViews();
		// Must follow initViews, since it writes into nameView, numberView and avatarView.
		bindCallInfo();
		
		// Paired with ActivityTracker.unregister(this) in onDestroy.
		ActivityTracker.register(this);
		finishReceiver = new FinishAllReceiver();
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				finishReceiver,
				new IntentFilter("com.quasavel.whocalledme.FINISH_ALL"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Failures while unregistering are caught and printed so teardown continues.
		try{
			ActivityTracker.unregister(this);
			// Skips unregistering when onCreate never got as far as creating the receiver.
			if (finishReceiver != null) {
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ArrayList<String> phoneNumbers = new ArrayList<String>();

	@Override
	protected void onResume() {
		super.onResume();
	}

}
