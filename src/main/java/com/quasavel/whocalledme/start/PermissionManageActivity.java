/*
 * Shows three permission rows: ignoring battery optimizations, holding the call screening role,
 * and drawing over other apps. Each row shows an allow button or a done icon, and rows that are
 * already satisfied are hidden. The battery and overlay buttons open system settings and start a
 * static Timer that polls every 500 ms. BatteryCheckTask marks the row done on the UI thread once
 * the setting is on, while OverlayCheckTask finishes this screen and relaunches it with the
 * "drawShow" extra. The screening role goes through RoleManager with request code 1, handled in
 * onActivityResult, and onDestroy cancels any running poll.
 */
package com.quasavel.whocalledme.start;

import android.app.role.RoleManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.mvc.controller.NotificationTipsActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;

import app.system.PermissionHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionManageActivity extends NormalBaseActivity implements View.OnClickListener {
	private ImageView backButton;

	private Button batteryButton;
	private Button screeningButton;
	private Button overlayButton;

	private TextView batteryDesc;
	private TextView batteryHint;
	private TextView screeningDesc;
	private TextView screeningHint;
	private TextView overlayDesc;
	private TextView overlayHint;
	private TextView titleView;
	/**
	 * Static, so the poll pair is shared by all instances; each new poll cancels the previous task
	 * and timer before replacing both.
	 */
	private static Timer timer;
	private static TimerTask timerTask;

	private ConstraintLayout batteryLayout;
	private ConstraintLayout screeningLayout;
	private ConstraintLayout overlayLayout;

	private ImageButton batteryDoneIcon;
	private ImageButton screeningDoneIcon;
	private ImageButton overlayDoneIcon;

	// Polls until battery optimizations are ignored for this app
	class BatteryCheckTask extends TimerTask {
		BatteryCheckTask() {
		}

		/**
		 * Runs on the Timer's background thread, so the view update is posted with runOnUiThread.
		 * The task and timer are cancelled first, so the success event is logged once.
		 */
		public void run() {
			if (PermissionManageActivity.this.isBatteryIgnored()) {
				if (AppLog.debugEnabled) {
					AppLog.logError("gyb", "开启了");
				}
				PermissionManageActivity.timerTask.cancel();
				PermissionManageActivity.timer.cancel();
				AnalyticsManager.getInstance().logEvent("managepowerok");
				PermissionManageActivity.this.runOnUiThread(PermissionManageActivity.this.batteryStatusUpdater);
			} else if (AppLog.debugEnabled) {
				AppLog.logError("gyb", "未开启");
			}
		}
	}

	// Polls until the overlay permission is granted, then reopens this screen
	class OverlayCheckTask extends TimerTask {
		OverlayCheckTask() {
		}

		/**
		 * Finishes this instance and starts a fresh one carrying "drawShow", whose onResume reads
		 * that flag; the start is issued from the timer thread through the application context.
		 */
		public void run() {
			if (PermissionManageActivity.isOverlayGranted()) {
				PermissionManageActivity.timerTask.cancel();
				PermissionManageActivity.timer.cancel();
				if (AppLog.debugEnabled) {
					AppLog.logError("gyb", "开启了");
				}
				PermissionManageActivity.this.finish();
				AnalyticsManager.getInstance().logEvent("managedrawok");
				Intent intent = new Intent(PermissionManageActivity.this.getApplicationContext(), PermissionManageActivity.class);
				intent.putExtra("drawShow", true);
				PermissionManageActivity.this.startActivity(intent);
			} else if (AppLog.debugEnabled) {
				AppLog.logError("gyb", "未开启");
			}
		}
	}

	class NotificationTipsStarter implements Runnable {
		NotificationTipsStarter() {
		}

		/**
		 * Opens the notification tips screen; the overlay click posts this 500 ms after trying to
		 * open the settings, even if that attempt threw.
		 */
		public void run() {
			PermissionManageActivity.this.startActivity(new Intent(PermissionManageActivity.this.getApplicationContext(), NotificationTipsActivity.class));
		}
	}

	/**
	 * Built in the constructor so that BatteryCheckTask can post it; it shows the battery done
	 * icon and hides the battery button.
	 */
	Runnable batteryStatusUpdater;

	public PermissionManageActivity() {
		this.batteryStatusUpdater = new Runnable() {
			public void run() {
				if (PermissionManageActivity.this.batteryStatusUpdater != null) {
					PermissionManageActivity.this.batteryDoneIcon.setVisibility(View.VISIBLE);
					PermissionManageActivity.this.batteryButton.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Binds the views, sets typefaces and click listeners, and sets each row's button or done icon
	 * from the current state. Rows already satisfied are then hidden entirely, and any timerTask
	 * left by an earlier instance is cancelled.
	 */
	private void initViews() {
		this.screeningLayout = (ConstraintLayout) findViewById(R.id.layout_screening);
		this.overlayLayout = (ConstraintLayout) findViewById(R.id.layout_overlay);
		this.batteryLayout = (ConstraintLayout) findViewById(R.id.layout_battery);

		this.screeningDoneIcon = (ImageButton) findViewById(R.id.ib_screening_done_icon);
		this.overlayDoneIcon = (ImageButton) findViewById(R.id.ib_overlay_done_icon);
		this.batteryDoneIcon = (ImageButton) findViewById(R.id.ib_battery_done_icon);

		this.screeningButton = (Button) findViewById(R.id.bt_screening);
		this.overlayButton = (Button) findViewById(R.id.bt_overlay);
		this.batteryButton = (Button) findViewById(R.id.bt_battery);

		this.titleView = (TextView) findViewById(R.id.title_view_id);
		this.screeningDesc = (TextView) findViewById(R.id.tv_screening_desc);
		this.screeningHint = (TextView) findViewById(R.id.tv_screening_hint);
		this.overlayDesc = (TextView) findViewById(R.id.tv_overlay_desc);
		this.overlayHint = (TextView) findViewById(R.id.tv_overlay_hint);
		this.batteryDesc = (TextView) findViewById(R.id.tv_battery_desc);
		this.batteryHint = (TextView) findViewById(R.id.tv_battery_hint);
		Typeface boldTypeface = FontUtil.getBoldTypeface();
		Typeface regularTypeface = FontUtil.getRegularTypeface();
		this.screeningDesc.setTypeface(regularTypeface);
		this.screeningHint.setTypeface(regularTypeface);
		this.overlayDesc.setTypeface(regularTypeface);
		this.overlayHint.setTypeface(regularTypeface);
		this.batteryDesc.setTypeface(regularTypeface);
		this.batteryHint.setTypeface(regularTypeface);
		this.titleView.setTypeface(boldTypeface);
		this.backButton = (ImageView) findViewById(R.id.btn_back_id);
		this.backButton.setOnClickListener(this);
		this.screeningButton.setOnClickListener(this);
		this.overlayButton.setOnClickListener(this);
		this.batteryButton.setOnClickListener(this);
		if (DialUtil.isIgnoringBatteryOptimizations(getApplicationContext())) {
			this.batteryButton.setVisibility(View.GONE);
			this.batteryDoneIcon.setVisibility(View.VISIBLE);
		} else {
			this.batteryButton.setText(R.string.permission_manage_action_allow);
		}
		if (PermissionHelper.isCallScreeningRoleHeld(getApplicationContext())) {
			this.screeningButton.setVisibility(View.GONE);
			this.screeningDoneIcon.setVisibility(View.VISIBLE);
		} else {
			this.screeningButton.setText(R.string.permission_manage_action_allow);
			this.screeningDoneIcon.setVisibility(View.GONE);
		}
		if (!PermissionHelper.canDrawOverlays()) {
			this.overlayButton.setText(R.string.permission_manage_action_allow_overlay);
		} else {
			this.overlayDoneIcon.setVisibility(View.VISIBLE);
			this.overlayButton.setVisibility(View.GONE);
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (isOverlayGranted()) {
			this.overlayLayout.setVisibility(View.GONE);
			AppLog.logError("gyb", "permission:isDrawOpen");
		}
		if (isCallScreenerSet()) {
			this.screeningLayout.setVisibility(View.GONE);
			AppLog.logError("gyb", "permission:isDefalutScreenOk");
		}
		if (isBatteryIgnored()) {
			this.batteryLayout.setVisibility(View.GONE);
			AppLog.logError("gyb", "permission:isPowerOk");
		}
		// In right-to-left layouts, the back arrow is rotated 180 degrees to point the other way.
		if (AppUtils.isRtl(getApplicationContext())) {
			this.backButton.setRotation(180.0F);
		}
	}

	/**
	 * "role" is the value of Context.ROLE_SERVICE. Below API 29 nothing happens; otherwise the
	 * role request result returns with code 1.
	 */
	public void requestCallScreeningRole() {
		if (Build.VERSION.SDK_INT >= 29) {
			startActivityForResult(((RoleManager) getSystemService("role")).createRequestRoleIntent("android.app.role.CALL_SCREENING"), 1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks whether the role is now held instead of reading resultCode, and also refreshes
		// the overlay row in case that permission changed meanwhile.
		if (requestCode == 1) {
			if (PermissionHelper.isCallScreeningRoleHeld(this)) {
				AnalyticsManager.getInstance().logEvent("manageshowdialerok");
				this.screeningDoneIcon.setVisibility(View.VISIBLE);
				this.screeningButton.setVisibility(View.GONE);
				if (PermissionHelper.canDrawOverlays()) {
					this.overlayDoneIcon.setVisibility(View.VISIBLE);
					this.overlayButton.setVisibility(View.GONE);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_battery:
				// Ignoring battery optimizations is checked twice, through DialUtil and directly
				// through PowerManager, and settings open only when both report it is off. The
				// 10001 result is never read; the 500 ms poll detects the change instead.
				if (!DialUtil.isIgnoringBatteryOptimizations(getApplicationContext())) {
					try {
						Log.e("gyb", "battery");
						PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService("power");
						if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
							Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivityForResult(intent, 10001);
							AnalyticsManager.getInstance().logEvent("managepower");
							if (timerTask != null) {
								timerTask.cancel();
							}
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							timerTask = new BatteryCheckTask();
							timer.schedule(timerTask, 0, 500);
							return;
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				return;
			case R.id.bt_screening:
				if (Build.VERSION.SDK_INT >= 29 && !PermissionHelper.isCallScreeningRoleHeld(getApplicationContext())) {
					try {
						requestCallScreeningRole();
						AnalyticsManager.getInstance().logEvent("manageshowdialer");
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				return;
			case R.id.btn_back_id:
				// When AppUtils.startMainOnBack is set, going back also opens MainActivity before
				// this screen finishes.
				if (AppUtils.startMainOnBack) {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return;
			case R.id.bt_overlay:
				// Opens overlay settings only when the helper and Settings.canDrawOverlays both
				// say overlays are not allowed, which requires API 23 or above.
				if (!PermissionHelper.canDrawOverlays() && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
					try {
						Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(intent, 10021);
						AnalyticsManager.getInstance().logEvent("managedraw");
						if (timerTask != null) {
							timerTask.cancel();
						}
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timerTask = new OverlayCheckTask();
						timer.schedule(timerTask, 0, 500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new Handler().postDelayed(new NotificationTipsStarter(), 500);
					return;
				}
				return;
			default:
				return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_manage);
		initViews();
	}

	protected void onResume() {
		super.onResume();
		Log.e("gyb", "permission:onResume");
		// Overlay rows hidden by initViews because the permission is granted are shown again, with
		// their done state, when this instance came from OverlayCheckTask.
		if (getIntent().getBooleanExtra("drawShow", false) && isOverlayGranted()) {
			Log.e("gyb", "permission:drawShow");
			this.overlayLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void onStart() {
		super.onStart();
		Log.e("gyb", "permission:onStart");
	}

	/**
	 * Static wrapper so that OverlayCheckTask and initViews share the same check.
	 */
	public static boolean isOverlayGranted() {
		return PermissionHelper.canDrawOverlays();
	}

	protected void onDestroy() {
		// Stops any running poll, so no task keeps checking after this screen is destroyed.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public boolean isCallScreenerSet() {
		return PermissionHelper.isCallScreeningRoleHeld(this);
	}

	public boolean isBatteryIgnored() {
		return DialUtil.isIgnoringBatteryOptimizations(this);
	}
}
