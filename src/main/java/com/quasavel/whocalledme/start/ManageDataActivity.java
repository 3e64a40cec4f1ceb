/*
 * Lets the user attach a name, an email and an optional photo to a phone number and submit them.
 * The number comes from the launching intent and is shown formatted. Two text watchers copy the
 * first input into contactName and the email input into email, recolor their underlines, toggle
 * icons and repaint the submit container. Tapping the photo opens a camera-or-gallery dialog; each
 * choice asks for a permission, then launches an activity with request code 161 or 160, and
 * onActivityResult stores selectedUri and photoPath and previews the image. Tapping the submit
 * container calls ManageNumber.submit, and also PhotoUploader.upload when photoPath is set.
 */
package com.quasavel.whocalledme.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.SearchInputView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ImageUtils;
import com.quasavel.whocalledme.util.ResourceUtil;

import app.system.PermissionHelper;
import app.upload.ManageNumber;
import app.upload.ManageNumberCallback;
import app.upload.PhotoUploader;

import java.io.File;

import sdk.SdkInitializer;

public class ManageDataActivity extends NormalBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView photoView;
	private TextView titleView;

	private SearchInputView phoneInput;
	private ImageView clearPhoneButton;
	private View phoneLine;
	private TextView phoneTip;

	private FrameLayout resultLayout;
	private SearchInputView formattedPhoneInput;
	private View nameLine;
	private TextView nameTip;

	private SearchInputView emailInput;
	private ImageView emailValidIcon;
	private ImageView emailWarnIcon;
	private View emailLine;

	private FrameLayout photoContainer;
	private TextView submitLabel;

	private String phoneNumber;
	private String contactName;
	private String email;
	private String photoPath;

	/**
	 * Camera output target in the app-specific external files directory; every capture writes the
	 * same file, so a new photo replaces the previous one, and both takePhotoWithPermission and
	 * the 161 result branch depend on this path.
	 */
	private File photoFile = new File(EZCallApplication.getInstance().getExternalFilesDir("") + "/photo.jpg");
	/**
	 * Set in onCreate and cleared on the first onResume, so the delayed keyboard opening happens
	 * once per activity instance rather than on every return to the screen.
	 */
	private boolean firstResume;
	private int defaultLineColor;
	private int activeLineColor;
	private int defaultBackgroundRes;
	private int filledBackgroundRes;
	private int defaultPhotoRes;
	/**
	 * Uri of the last picked or captured image; previewed by loadPhoto and later passed to
	 * PhotoUploader together with photoPath.
	 */
	private Uri selectedUri;
	private TextView hintLabelOne;
	private TextView hintLabelTwo;
	private AlertDialog loadingDialog;
	/**
	 * Uri handed to the camera app; starts as a file uri and is replaced by a FileProvider content
	 * uri on API 24 and above.
	 */
	private Uri photoUri;
	private LinearLayout statusLayout;

	/**
	 * True only for the MEDIA_MOUNTED state, so read-only or absent external storage makes both
	 * photo paths show the "Has no SD card!" toast.
	 */
	public static boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the filled background once both email and contactName are non-empty, else the default
	 * one; the "@" check is applied only when the container is tapped, so the filled look can
	 * appear before submission would be accepted.
	 */
	private void updateSubmitBackground() {
		if (this.email != null && !"".equals(this.email) && this.contactName != null && !"".equals(this.contactName)) {
			this.photoContainer.setBackground(getResources().getDrawable(this.filledBackgroundRes));
		} else {
			this.photoContainer.setBackground(getResources().getDrawable(this.defaultBackgroundRes));
		}
	}

	private void showPhotoDialog(Activity activity) {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo, null);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		TextView takePhotoButton = (TextView) dialogView.findViewById(R.id.dialog_take_photo);
		TextView selectPhotoButton = (TextView) dialogView.findViewById(R.id.dialog_select_photo);
		FrameLayout takePhotoLayout = (FrameLayout) dialogView.findViewById(R.id.layout_take_photo);
		FrameLayout selectPhotoLayout = (FrameLayout) dialogView.findViewById(R.id.layout_select_photo);
		final Typeface typeface = FontUtil.getRegularTypeface();
		title.setTypeface(typeface);
		takePhotoButton.setTypeface(typeface);
		selectPhotoButton.setTypeface(typeface);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(true).create();
		// The dialog is shown only when it has a window, but the two click listeners below are
		// attached either way.
		if (!(dialog == null || dialog.getWindow() == null)) {
			dialog.show();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
		takePhotoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The permission request starts before the dialog closes; the actual camera or
				// gallery launch happens later, in the permission callback.
				takePhotoWithPermission();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		selectPhotoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pickPhotoWithPermission();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Glide shows the placeholder while loading, the error drawable if the uri can't be decoded,
	 * and crops the result to a circle. The application context ties the request to the
	 * application lifecycle rather than this activity's.
	 */
	private void loadPhoto(Uri imageUri) {
		((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext()).load(imageUri)
				.placeholder(R.drawable.common_img_default_pic)).error(R.drawable.manage_photo_error)).circleCrop()).into(this.photoView);
	}

	/**
	 * Switches the screen to a read-only result view: hides the submit container, shows the result
	 * layout, makes all inputs unfocusable, hides the clear and email icons and disables photo
	 * taps. Any exception is printed and swallowed, so the views can be left partly switched.
	 */
	private void showResultState() {
		try {
			this.statusLayout.setVisibility(View.VISIBLE);
			this.photoContainer.setVisibility(View.GONE);
			this.resultLayout.setVisibility(View.VISIBLE);
			this.phoneInput.setCursorVisible(false);
			this.emailInput.setCursorVisible(false);
			this.phoneInput.setFocusable(false);
			this.phoneInput.setFocusableInTouchMode(false);
			this.formattedPhoneInput.setFocusable(false);
			this.formattedPhoneInput.setFocusableInTouchMode(false);
			this.emailInput.setFocusable(false);
			this.emailInput.setFocusableInTouchMode(false);
			this.phoneTip.setVisibility(View.VISIBLE);
			this.emailValidIcon.setVisibility(View.GONE);
			this.emailWarnIcon.setVisibility(View.GONE);
			this.clearPhoneButton.setVisibility(View.GONE);
			this.photoView.setClickable(false);
			// With no photo chosen, the default photo resource replaces whatever placeholder is
			// showing.
			if (this.photoPath == null || "".equals(this.photoPath)) {
				this.photoView.setImageResource(this.defaultPhotoRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable dialog shown during submission; the submit callback dismisses it, and a timer
	 * dismisses it after 5000 ms if it is still showing, so a missing callback can't block the
	 * screen.
	 */
	private void showLoadingDialog(ManageDataActivity activity) {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_loading_permission, null);
		this.loadingDialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
		if (this.loadingDialog != null) {
			if (this.loadingDialog.getWindow() != null) {
				this.loadingDialog.show();
			}
			// new Handler() binds to the calling thread's looper, here the main thread, so the
			// delayed dismissal runs on the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (ManageDataActivity.this.loadingDialog.isShowing()) {
						ManageDataActivity.this.loadingDialog.dismiss();
					}
				}
			}, 5000);
		}
	}

	public void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void hideKeyboard() {
		try {
			((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.emailInput.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables focusability before requesting focus, since the view must be focusable for
	 * requestFocus and showSoftInput to take effect.
	 */
	public void showKeyboard(SearchInputView etEditText) {
		try {
			etEditText.setFocusable(true);
			etEditText.setFocusableInTouchMode(true);
			etEditText.requestFocus();
			((InputMethodManager) getSystemService("input_method")).showSoftInput(etEditText, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String selectedPhotoPath;
		// -1 is Activity.RESULT_OK, so cancelled or failed picks and captures leave the current
		// photo unchanged.
		if (resultCode == -1) {
			// 160: picked from the gallery, 161: taken with the camera
			switch (requestCode) {
				case 160:
					if (isSdCardMounted()) {
						// The gallery result's data uri is kept for previewing and uploading,
						// while ImageUtils resolves it to a filesystem path stored in photoPath.
						Uri pickedUri = data.getData();
						selectedPhotoPath = Uri.parse(ImageUtils.getPathFromUri(this, pickedUri)).getPath();
						this.selectedUri = pickedUri;
						loadPhoto(this.selectedUri);
						if (AppLog.debugEnabled) {
							AppLog.logError("manageNumber", "photo_path:" + selectedPhotoPath);
						}
						this.photoPath = selectedPhotoPath;
						return;
					}
					Toast.makeText(this, "Has no SD card!", Toast.LENGTH_SHORT).show();
					return;
				case 161:
					// The camera result intent is not read; the image is taken from photoFile,
					// which the camera wrote through the uri passed in takePhotoWithPermission.
					this.selectedUri = Uri.fromFile(this.photoFile);
					loadPhoto(this.selectedUri);
					if (AppLog.debugEnabled) {
						AppLog.logError("manageNumber", "photo_path:" + this.selectedUri.getPath());
					}
					this.photoPath = this.selectedUri.getPath();
					return;
				default:
					return;
			}
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			closeActivity();
		} else if (view.getId() == R.id.iv_photo) {
			hideKeyboard();
			showPhotoDialog(this);
		} else if (view.getId() == R.id.layout_photo) {
			// Submission needs a non-empty contactName and an email containing "@"; if either
			// check fails, the tap does nothing and shows no message.
			if (this.contactName != null && !"".equals(this.contactName)) {
				if (this.email != null && !"".equals(this.email) && this.email.contains("@")) {
					hideKeyboard();
					// Without a network connection, only the no_connection toast appears and
					// nothing is sent.
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						showLoadingDialog(this);
						AnalyticsManager.getInstance().logEvent("rectifydatasave");
						ManageNumber.submit(this.phoneNumber, this.contactName, this.email, "0", new ManageNumberCallback() {
							public void onResult(String resultMessageId) {
								// The loading dialog is closed before the result is inspected. A
								// result id of "1" switches to the read-only result view, and any
								// other id logs the success event and shows the change_success
								// toast.
								if (ManageDataActivity.this.loadingDialog != null) {
									ManageDataActivity.this.loadingDialog.dismiss();
								}
								if ("1".equals(resultMessageId)) {
									ManageDataActivity.this.showResultState();
								} else {
									AnalyticsManager.getInstance().logEvent("rectifydatasavesuccessfuly");
									Toast.makeText(ManageDataActivity.this, EZCallApplication.getInstance().getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
								}
							}
						});
						// The photo upload starts right after the submit call without waiting for
						// its result, and its outcome (success and a too-big flag) is only logged.
						if (this.photoPath != null) {
							final String number = this.phoneNumber;
							Uri uri = this.selectedUri;
							String path = this.photoPath;
							PhotoUploader.UploadCallback uploadCallback = new PhotoUploader.UploadCallback() {
								public void onResult(
										boolean isUploadSuccess,
										boolean isTooBig) {
									if (AppLog.debugEnabled) {
										AppLog.logError("manageNumber", "isUploadSuccess:" + isUploadSuccess + " isTooBig:" + isTooBig);
									}
								}
							};
							PhotoUploader.upload(number, uri, path, uploadCallback);
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Binds the views, applies the regular typeface, registers click listeners, resolves theme
	 * colors and drawables, attaches the two text watchers and finally reads the phone number.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_data);
		this.firstResume = true;
		this.backButton = (ImageView) findViewById(R.id.btn_back);
		this.photoView = (ImageView) findViewById(R.id.iv_photo);
		this.titleView = (TextView) findViewById(R.id.tv_title);

		this.phoneInput = (SearchInputView) findViewById(R.id.et_phone);
		this.clearPhoneButton = (ImageView) findViewById(R.id.iv_clear);
		this.phoneLine = findViewById(R.id.v_phone_line);
		this.phoneTip = (TextView) findViewById(R.id.tv_phone_tip);

		this.resultLayout = (FrameLayout) findViewById(R.id.layout_result);
		this.formattedPhoneInput = (SearchInputView) findViewById(R.id.et_formatted_phone);
		this.nameLine = findViewById(R.id.v_name_line);
		this.nameTip = (TextView) findViewById(R.id.tv_name_tip);

		this.emailInput = (SearchInputView) findViewById(R.id.et_email);
		this.emailValidIcon = (ImageView) findViewById(R.id.iv_email_ok);
		this.emailWarnIcon = (ImageView) findViewById(R.id.iv_email_warn);
		this.emailLine = findViewById(R.id.v_email_line);

		this.photoContainer = (FrameLayout) findViewById(R.id.layout_photo);
		this.submitLabel = (TextView) findViewById(R.id.tv_send);
		this.statusLayout = (LinearLayout) findViewById(R.id.layout_status);
		this.hintLabelOne = (TextView) findViewById(R.id.tv_ques_one);
		this.hintLabelTwo = (TextView) findViewById(R.id.tv_ques_two);

		Typeface weightFont = FontUtil.getRegularTypeface();
		this.titleView.setTypeface(weightFont);
		this.phoneInput.setTypeface(weightFont);
		this.phoneTip.setTypeface(weightFont);
		this.formattedPhoneInput.setTypeface(weightFont);
		this.nameTip.setTypeface(weightFont);
		this.emailInput.setTypeface(weightFont);
		this.submitLabel.setTypeface(weightFont);
		this.hintLabelOne.setTypeface(weightFont);
		this.hintLabelTwo.setTypeface(weightFont);

		this.backButton.setOnClickListener(this);
		this.photoView.setOnClickListener(this);
		this.photoContainer.setOnClickListener(this);

		// Each lookup reads a theme attribute and falls back to the given resource when the theme
		// doesn't define it.
		this.defaultLineColor = ResourceUtil.getAttrColor(this, R.attr.colorAccent, R.color.default_accent_color);
		this.activeLineColor = ResourceUtil.getAttrColor(this, R.attr.colorPrimary, R.color.default_primary_color);
		this.defaultBackgroundRes = ResourceUtil.getAttrResource(this, R.attr.manage_photo_background, R.drawable.gradient_manage_default);
		this.filledBackgroundRes = ResourceUtil.getAttrResource(this, R.attr.manage_photo_filled_background, R.drawable.gradient_manage_filled);
		this.defaultPhotoRes = ResourceUtil.getAttrResource(this, R.attr.default_photo_res, R.drawable.common_img_default_pic);

		this.phoneInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(
					CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (AppLog.debugEnabled) {
					AppLog.logError("gyb", "CharSequence: " + charSequence);
				}
				// Text typed into phoneInput is stored as contactName. An empty value restores the
				// default underline color and hides the clear button; any text activates both.
				ManageDataActivity.this.contactName = charSequence.toString();
				if ("".equals(ManageDataActivity.this.contactName)) {
					ManageDataActivity.this.phoneLine.setBackgroundColor(ManageDataActivity.this.defaultLineColor);
					ManageDataActivity.this.clearPhoneButton.setVisibility(View.GONE);
				} else {
					ManageDataActivity.this.phoneLine.setBackgroundColor(ManageDataActivity.this.activeLineColor);
					ManageDataActivity.this.clearPhoneButton.setVisibility(View.VISIBLE);
				}
				ManageDataActivity.this.updateSubmitBackground();
			}

			public void afterTextChanged(Editable editable) {
			}
		});

		this.emailInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(
					CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (AppLog.debugEnabled) {
					AppLog.logError("gyb", "CharSequence: " + charSequence);
				}
				// The email is only checked for "@". For example, "a@b" shows the valid icon and
				// "ab" the warning icon, while an empty field hides both.
				ManageDataActivity.this.email = charSequence.toString();
				if ("".equals(ManageDataActivity.this.email)) {
					ManageDataActivity.this.emailLine.setBackgroundColor(ManageDataActivity.this.defaultLineColor);
					ManageDataActivity.this.emailValidIcon.setVisibility(View.GONE);
					ManageDataActivity.this.emailWarnIcon.setVisibility(View.GONE);
				} else {
					ManageDataActivity.this.emailLine.setBackgroundColor(ManageDataActivity.this.activeLineColor);
					if (ManageDataActivity.this.email.contains("@")) {
						ManageDataActivity.this.emailValidIcon.setVisibility(View.VISIBLE);
						ManageDataActivity.this.emailWarnIcon.setVisibility(View.GONE);
					} else {
						ManageDataActivity.this.emailValidIcon.setVisibility(View.GONE);
						ManageDataActivity.this.emailWarnIcon.setVisibility(View.VISIBLE);
					}
				}
				ManageDataActivity.this.updateSubmitBackground();
			}

			public void afterTextChanged(Editable editable) {
			}
		});
		SdkInitializer.init(getApplicationContext());
		// Reads the "phone_number" extra and falls back to a fixed number when it is absent; the
		// formatted form fills the second input.
		this.phoneNumber = getIntent().getStringExtra("phone_number");
		if (this.phoneNumber == null) {
			this.phoneNumber = "+12025550100";
		}
		this.formattedPhoneInput.setText(DialUtil.formatPhoneNumber(this.phoneNumber));
	}

	/**
	 * After storage permission is granted, opens the gallery with request code 160, which
	 * onActivityResult handles.
	 */
	public void pickPhotoWithPermission() {
		PermissionHelper.requestStoragePermissions(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				if (AppLog.debugEnabled) {
					AppLog.logError("manageNumber", "开启了权限");
				}
				ImageUtils.openGallery(ManageDataActivity.this, 160);
			}
		});
	}

	/**
	 * After camera permission is granted and external storage is mounted, opens the camera with
	 * request code 161, writing to photoFile.
	 */
	public void takePhotoWithPermission() {
		PermissionHelper.requestCameraPermission(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				if (AppLog.debugEnabled) {
					AppLog.logError("manageNumber", "开启了权限");
				}
				if (ManageDataActivity.isSdCardMounted()) {
					ManageDataActivity.this.photoUri = Uri.fromFile(ManageDataActivity.this.photoFile);
					if (Build.VERSION.SDK_INT >= 24) {
						photoUri = FileProvider.getUriForFile(ManageDataActivity.this,
								"com.quasavel.whocalledme.start.MessageBoxListActivity.provider", photoFile);
					}
					Log.e("gyb", photoUri.toString());
					ImageUtils.openCamera(ManageDataActivity.this, photoUri, 161);
					return;
				}
				Toast.makeText(ManageDataActivity.this, "Has no SD card!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		if (this.firstResume) {
			this.firstResume = false;
			// Opening the keyboard is delayed by 500 ms so the window is attached and the input
			// can take focus.
			this.phoneInput.postDelayed(new Runnable() {
				public void run() {
					ManageDataActivity.this.showKeyboard(ManageDataActivity.this.phoneInput);
				}
			}, 500);
		}
	}
}
