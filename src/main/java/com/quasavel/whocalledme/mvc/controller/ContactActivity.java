/*
 * Shows one call-log entry as a contact detail screen and lets the user call, text, edit, copy,
 * delete, or block and unblock its number. onCreate reads a CallLogBean from the "contact_alex"
 * extra and loads call-capable phone accounts when READ_PHONE_STATE is granted. It then runs
 * initViews, bindCallLog, setupPopupMenu, refreshBlockStatus and loadAd in that order, and later
 * steps depend on views and on the blockMenuText field that earlier steps assign. Block state is
 * read through BlockApi callbacks that rewrite the status texts, icon and labels whenever it
 * changes. Deletion and name reloading run as AsyncTasks that hold the activity weakly and touch
 * its views only in onPostExecute, while a native ad fills a container that stays hidden until the
 * ad arrives.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.pm.PackageManager;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.LibraryFonts;
import com.quasavel.whocalledme.util.NativeAdLoader;
import com.quasavel.whocalledme.util.ViewUtil;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;

import app.callerid.BlockEntry;
import app.lookup.ContactNumberTasks;
import app.callback.ContactNumbersCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.ApiCallback;
import blocklist.BlockApi;
import blocklist.BlockCallback;
import collect.CollectInfoUploader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header buttons, the call and SMS buttons, the block row,
 * the call-log row and the popup menu entries, and onClick dispatches on the view id.
 */
public class ContactActivity extends NormalBaseActivity implements View.OnClickListener {
	private ImageView photoView, closeButton;
	private LImageButton backButton, moreButton, editButton, callButton, sim2CallButton, smsButton;
	private TextView nameText, subtitleText, reportedText, statusText, numberText, footerText, blockLabel,
			infoText;
	/**
	 * Entry shown on this screen, taken from the "contact_alex" intent extra. It stays null when
	 * the extra is absent, and bindCallLog, refreshBlockStatus and loadContactPhoto check for
	 * that.
	 */
	private CallLogBean callLog;
	private PopupWindow popupMenu;
	private RelativeLayout headerLayout;
	private View recommendView;
	private TextView recommendTitle, recommendSubtitle;
	private com.rey.material.widget.TextView blockMenuText;
	private FrameLayout photoContainer, blockContainer, callLogContainer;
	private LinearLayout callLogList;
	private ImageView blockIcon, sim1Icon, sim2Icon, recommendImage;
	private Typeface typeface;
	/**
	 * Rebuilt on each showBlockDialog call, and kept as a field so the asynchronous block-state
	 * callback can fill in its actions and message before showing it.
	 */
	private SimpleDialog.Builder blockDialogBuilder;
	private ProgressView progressView;
	private Animation pulseAnimation;
	TelecomManager telecomManager;
	/**
	 * Filled only on API 23 and up with READ_PHONE_STATE granted. On dual-SIM devices index 0
	 * backs callButton and index 1 backs sim2CallButton, and while it is null neither button
	 * places a call.
	 */
	List<PhoneAccountHandle> phoneAccounts;
	/**
	 * Set once in onCreate from CallLogUris.isDualSim; it decides whether both call buttons and
	 * the SIM icons are shown and how the call buttons dial.
	 */
	private boolean isDualSim;
	private Boolean adShown = false;
	/**
	 * Constructed with this activity during field initialization, but it keeps only a weak
	 * reference to it.
	 */
	ContactHandler handler = new ContactHandler(this);
	private FrameLayout adContainer;
	private int marginPx;
	/**
	 * adHeight and adLayoutParams are read only by ContactHandler when it resizes adContainer.
	 */
	private int adHeight;
	private LinearLayout.LayoutParams adLayoutParams;

	/**
	 * Holds the activity through a WeakReference, so pending messages do not keep a closed
	 * activity reachable. On a message whose what is 2018, it copies adHeight into adLayoutParams
	 * and applies them to adContainer.
	 */
	private static class ContactHandler extends Handler {
		WeakReference<ContactActivity> activityRef;

		public ContactHandler(ContactActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactActivity contactActivity = this.activityRef.get();
			super.handleMessage(msg);
			// The reference is null once the activity has been collected, and in that case the
			// message is dropped.
			if (contactActivity != null && msg.what == 2018) {
				contactActivity.adLayoutParams.height = contactActivity.adHeight;
				contactActivity.adContainer.setLayoutParams(contactActivity.adLayoutParams);
			}
		}
	}

	/**
	 * Asks BlockApi whether the number is blocked, after stripping dashes (for example "555-0100"
	 * is checked as "5550100"), and sets the UI to match. When blocked, statusText and
	 * reportedText are shown and both the popup entry and the block row offer unblock; when not
	 * blocked they are hidden and both offer block. Null or empty numbers skip the check. Runs
	 * from onCreate and after every successful block or unblock.
	 */
	private void refreshBlockStatus() {
		try {
			if (callLog != null && callLog.getNumber() != null && !"".equals(callLog.getNumber())) {
				BlockApi.checkBlocked(callLog.getNumber().replace("-", ""), new BlockCallback() {
					@Override
					public void onResult(boolean blocked) {
						if (blocked) {
							statusText.setVisibility(View.VISIBLE);
							reportedText.setVisibility(View.VISIBLE);
							blockMenuText.setText(getResources().getString(R.string.number_unblock));
							blockIcon.setImageResource(R.drawable.block_setting_red_icon);
							blockLabel.setText(R.string.existing_contacts_unblock);
						} else {
							statusText.setVisibility(View.GONE);
							reportedText.setVisibility(View.GONE);
							blockMenuText.setText(getResources().getString(R.string.number_block));
							blockIcon.setImageResource(R.drawable.block_on_setting_icon);
							blockLabel.setText(R.string.existing_contacts_block);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inflates the overflow menu with block, delete and copy entries, and hides the edit entry. It
	 * must run before refreshBlockStatus, because that callback writes to blockMenuText, which is
	 * assigned here.
	 */
	private void setupPopupMenu() {
		final View view = LayoutInflater.from(this).inflate(R.layout.contact_popup_menu, null);
		RelativeLayout blockMenuLayout = (RelativeLayout) view.findViewById(R.id.menu_entry_block);
		RelativeLayout editMenuLayout = (RelativeLayout) view.findViewById(R.id.menu_entry_edit);
		blockMenuLayout.setVisibility(View.VISIBLE);
		editMenuLayout.setVisibility(View.GONE);
		this.blockMenuText = (com.rey.material.widget.TextView) view.findViewById(R.id.menu_entry_block_text);
		com.rey.material.widget.TextView deleteButton = (com.rey.material.widget.TextView) view
				.findViewById(R.id.menu_entry_delete);
		com.rey.material.widget.TextView copyMenuText = (com.rey.material.widget.TextView) view.findViewById(R.id.menu_entry_copytext);
		copyMenuText.setTypeface(FontUtil.getTypeface());
		this.blockMenuText.setTypeface(FontUtil.getTypeface());
		deleteButton.setTypeface(FontUtil.getTypeface());
		deleteButton.setOnClickListener(this);
		this.blockMenuText.setOnClickListener(this);
		copyMenuText.setOnClickListener(this);
		// The popup is created once and reused for every tap on moreButton; each menu handler
		// dismisses it before acting.
		this.popupMenu = new PopupWindow(view);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Uses half the display width, for example 540 px on a 1080 px wide screen, with height
		// wrapping the content.
		this.popupMenu.setWidth(width / 2);
		this.popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets the popup take the back key and close
		// when the user touches outside it.
		this.popupMenu.setFocusable(true);
		this.popupMenu.setAnimationStyle(R.style.PopupMenuStyle);
		// Color 0 is fully transparent, so only the inflated menu layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		this.popupMenu.setBackgroundDrawable(dw);
	}

	/**
	 * Looks up the screen's views, applies the shared typeface, registers this activity as click
	 * listener and decides whether the recommendation banner is shown. bindCallLog and
	 * refreshBlockStatus rely on the fields set here.
	 */
	private void initViews() {
		pulseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse_animation);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		callLogList = (LinearLayout) findViewById(R.id.call_log_list);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		backButton = (LImageButton) findViewById(R.id.button_back);
		moreButton = (LImageButton) findViewById(R.id.button_menu);
		editButton = (LImageButton) findViewById(R.id.button_edit);
		photoView = (ImageView) findViewById(R.id.photoView);
		photoContainer = (FrameLayout) findViewById(R.id.photoView_container);
		callLogContainer = (FrameLayout) findViewById(R.id.call_log_container);
		smsButton = (LImageButton) findViewById(R.id.sendsms_button);
		footerText = (TextView) findViewById(R.id.block_footer_text);
		this.progressView = (ProgressView) findViewById(R.id.progress_view);
		blockContainer = (FrameLayout) findViewById(R.id.block_container);
		blockIcon = (ImageView) findViewById(R.id.icon_block);
		blockLabel = (TextView) findViewById(R.id.label_block);
		sim1Icon = (ImageView) findViewById(R.id.sim1Icon);
		sim2Icon = (ImageView) findViewById(R.id.sim2Icon);
		callButton = (LImageButton) findViewById(R.id.call_button);
		sim2CallButton = (LImageButton) findViewById(R.id.call_sim2_button);
		// The SIM icons and the second call button start hidden; only bindCallLog on a dual-SIM
		// device reveals them.
		sim1Icon.setVisibility(View.GONE);
		sim2Icon.setVisibility(View.GONE);
		sim2CallButton.setVisibility(View.GONE);
		// Right-to-left locales get a mirrored back arrow.
		if (AppUtils.isArabic(getApplicationContext())) {
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.back_arabic));
		}
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		callLogContainer.setOnClickListener(this);
		callButton.setOnClickListener(this);
		sim2CallButton.setOnClickListener(this);
		blockContainer.setOnClickListener(this);
		this.nameText = (TextView) findViewById(R.id.nameText);
		this.reportedText = (TextView) findViewById(R.id.reportedText);
		this.statusText = (TextView) findViewById(R.id.statusText);
		this.subtitleText = (TextView) findViewById(R.id.subtitleText);
		this.numberText = (TextView) findViewById(R.id.numberText);
		this.infoText = (TextView) findViewById(R.id.infoText);
		this.statusText.setTypeface(typeface);
		this.nameText.setTypeface(typeface);
		this.subtitleText.setTypeface(typeface);
		this.numberText.setTypeface(typeface);
		this.infoText.setTypeface(typeface);
		this.footerText.setTypeface(typeface);
		this.blockLabel.setTypeface(typeface);
		this.recommendView = findViewById(R.id.recommend_view);
		this.recommendImage = (ImageView) this.recommendView.findViewById(R.id.recommend_image);
		this.closeButton = (ImageView) this.findViewById(R.id.close_button);
		// Closing the banner also stores the preference as false, so isShowNewTui hides the banner
		// on later openings as well.
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recommendView.setVisibility(View.GONE);
				QuasaVelPrefs.setShowNewTui(getApplicationContext(), false);
			}
		});
		this.recommendTitle = (TextView) this.recommendView.findViewById(R.id.recommend_title);
		this.recommendTitle.setTypeface(typeface);
		this.recommendSubtitle = (TextView) this.recommendView.findViewById(R.id.recommend_subtitle);
		this.recommendSubtitle.setTypeface(typeface);
		TextView recommendSponsor = (TextView) this.findViewById(R.id.recommend_sponsored_label);
		recommendSponsor.setTypeface(typeface);
		// The banner appears only when remote config enables it, the stored preference allows it
		// and AppUtils.canShowRecommend agrees. Image, title and subtitle each replace the layout
		// defaults only when their configured value is non-empty.
		if (AdConfig.isRecommendEnabled() && QuasaVelPrefs.isShowNewTui(getApplicationContext()) && AppUtils.canShowRecommend()) {
			AnalyticsManager.getInstance().logEvent("pdt_recommend_show");
			if (AdConfig.getRecommendImage() != null && !"".equals(AdConfig.getRecommendImage())) {
				Glide.with(getApplicationContext()).load(AdConfig.getRecommendImage()).into(this.recommendImage);
			}
			if (AdConfig.getRecommendTitle() != null && !"".equals(AdConfig.getRecommendTitle())) {
				this.recommendTitle.setText(AdConfig.getRecommendTitle());
			}
			if (AdConfig.getRecommendSubtitle() != null && !"".equals(AdConfig.getRecommendSubtitle())) {
				this.recommendSubtitle.setText(AdConfig.getRecommendSubtitle());
			}
			this.recommendImage.startAnimation(pulseAnimation);
			this.recommendView.setVisibility(View.VISIBLE);
		} else {
			this.recommendView.setVisibility(View.GONE);
		}
		// Attached even when the banner is hidden, and canShowRecommend is checked again at tap
		// time. The activity finishes before the recommendation target opens, and the source is
		// recorded as "contactspage".
		this.recommendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppUtils.canShowRecommend()) {
					AnalyticsManager.getInstance().logEvent("pdt_recommend_click");
					QuasaVelPrefs.setRecommendFrom(EZCallApplication.getInstance(), "contactspage");
					ContactActivity.this.finish();
					AppUtils.openRecommend(EZCallApplication.getInstance(), AdConfig.getRecommendTarget());
				}

			}
		});
	}

	/**
	 * Keeps the ad container hidden until AdLoadListener receives an ad. It also stores an 11 dp
	 * margin in pixels, which is 33 px at density 3.
	 */
	private void loadAd() {
		adContainer = (FrameLayout) findViewById(R.id.ad_container);
		adContainer.setVisibility(View.GONE);
		marginPx = ViewUtil.dpToPx(this.getApplicationContext(), 11.0F);
		AnalyticsManager.getInstance().logEvent("detail_page_request_ad");
		if (AppLog.debugEnabled) {
			AppLog.logError("detailad", "Contact页请求广告");
		}
		// Passes the application context and a listener that holds this activity only weakly, so a
		// late ad response does not keep a closed screen reachable.
		NativeAdLoader.getInstance().load(EZCallApplication.getInstance(), "ca-app-pub-0000000000000000/0000000000", new AdLoadListener(this));
	}

	/**
	 * Receives native ad results for this screen and reaches the activity only through its weak
	 * reference, so it does nothing once the activity has been collected.
	 */
	private static class AdLoadListener implements NativeAdLoader.AdLoadCallback {
		WeakReference<ContactActivity> activityRef;

		AdLoadListener(ContactActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onAdLoaded(NativeAd nativeAd) {
			if (activityRef != null) {
				ContactActivity activity = activityRef.get();
				if (activity != null) {
					if (AppLog.debugEnabled) {
						AppLog.logError("detailad", "显示广告");
					}
					// Inflates a fresh ad view on each load. removeAllViews makes a later ad
					// replace the earlier one instead of stacking under it.
					NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.contact_avatar_nativead, null);
					AdViewUtil.populateAdView(nativeAd, nativeAdView);
					activity.adContainer.removeAllViews();
					activity.adContainer.addView(nativeAdView);
					activity.adContainer.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onAdClicked() {
			if (activityRef != null) {
				ContactActivity activity = activityRef.get();
				if (activity != null) {
					activity.adContainer.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Builds a confirm dialog whose action and message text depend on the block state read
	 * asynchronously below, and shows it once that state arrives. On confirm the state is checked
	 * again, so the toggle follows the state at that moment rather than the one the dialog was
	 * worded for. Blocked numbers are unblocked; otherwise a BlockEntry is submitted. Either
	 * success path calls refreshBlockStatus so the screen follows the change.
	 */
	private void showBlockDialog() {
		blockDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			public void onPositiveActionClicked(DialogFragment dialog) {
				super.onPositiveActionClicked(dialog);
				// Both the check and the block entry use the dash-stripped form of the number.
				final String num = callLog.getNumber();
				final String phoneNumber = num.replace("-", "");
				BlockApi.checkBlocked(phoneNumber, new BlockCallback() {
					@Override
					public void onResult(boolean blocked) {
						if (blocked) {
							BlockApi.unblock(phoneNumber, new ApiCallback() {
								@Override
								public void onSuccess() {
									refreshBlockStatus();
								}
							});
						} else {
							// A missing or empty contact name is stored as an empty string. The
							// source "myblock" marks entries that the user blocked from this
							// screen.
							BlockEntry entry = new BlockEntry();
							if (callLog.getName() != null && !"".equals(callLog.getName())) {
								entry.setName(callLog.getName());
							} else {
								entry.setName("");
							}
							entry.setNumber(phoneNumber);
							entry.setSource("myblock");
							BlockApi.submitBlock(entry, new ApiCallback() {
								@Override
								public void onSuccess() {
									refreshBlockStatus();
									// Reports the user's block action: blocked is "1" and the
									// other flags are "0". It sends the number as displayed, with
									// dashes kept.
									CollectInfo collectInfo = new CollectInfo();
									collectInfo.setNumber(callLog.getNumber());
									collectInfo.setUser_blocked("1");
									collectInfo.setUser_commented("0");
									collectInfo.setUser_reported("0");
									collectInfo.setUser_upload_recording("0");
									CollectInfoUploader.upload(EZCallApplication.getInstance(), collectInfo);
									// When AppUtils.needsPermissionGuide says so, blocking also
									// opens BlockPermissionActivity with the same fade used
									// elsewhere on this screen.
									if (AppUtils.needsPermissionGuide()) {
										Intent intent = new Intent(ContactActivity.this, BlockPermissionActivity.class);
										startActivity(intent);
										overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
									}
								}
							});
						}
					}
				});
			}

			@Override
			protected void onBuildDone(Dialog dialog) {
				// -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the dialog spans
				// the width and wraps its height.
				dialog.layoutParams(-1, -2);
				((TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(FontUtil.getTypeface());
			}

			@Override
			public void onNegativeActionClicked(DialogFragment dialog) {
				super.onNegativeActionClicked(dialog);
			}
		};
		// The dialog is shown from the callback, so it appears only after BlockApi answers.
		BlockApi.checkBlocked(callLog.getNumber().replace("-", ""), new BlockCallback() {
			@Override
			public void onResult(boolean blocked) {
				if (blocked) {
					blockDialogBuilder.positiveAction(getResources().getString(R.string.existing_contacts_unblock)).negativeAction(
							getResources().getString(R.string.call_cancel_label));
					blockDialogBuilder.message(getResources().getString(R.string.number_unblock) + " " + callLog.getNumber());
					LibraryFonts.apply(blockDialogBuilder, FontUtil.getTypeface());
				} else {
					blockDialogBuilder.positiveAction(getResources().getString(R.string.existing_contacts_block)).negativeAction(
							getResources().getString(R.string.call_cancel_label));
					blockDialogBuilder.message(getResources().getString(R.string.number_block) + " " + callLog.getNumber());
					LibraryFonts.apply(blockDialogBuilder, FontUtil.getTypeface());
				}
				DialogFragment dialogFragment = DialogFragment.newInstance(blockDialogBuilder);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(dialogFragment, getClass().getSimpleName());
				// commitAllowingStateLoss lets the dialog be added even if the answer arrives
				// after the activity state was saved, where a plain commit would throw.
				transaction.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * A contact id of 0 skips loading and keeps the layout's image. Otherwise AvatarLoader loads
	 * the contact's photo from its Contacts URI into photoView, with the default avatar as
	 * placeholder. Also called again after editing the contact.
	 */
	private void loadContactPhoto() {
		if(callLog != null && callLog.getContactId() != 0){
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, callLog.getContactId());
			int placeholderId = R.drawable.call_log_default_avatar_icon;
			AvatarLoader.loadAvatar(this, contactUri, placeholderId, photoView);
		}
	}

	/**
	 * Fills the header from callLog: photo, SIM marker, name, subtitle, number and info line. It
	 * also starts the related-number list when callLog.getNumbers holds more than one entry. Does
	 * nothing when callLog is null.
	 */
	private void bindCallLog() {
		if (callLog != null) {
			loadContactPhoto();
			if (this.isDualSim) {
				callButton.setVisibility(View.VISIBLE);
				sim2CallButton.setVisibility(View.VISIBLE);
				try {
					// A null sim id makes the String switch throw. The catch logs it and leaves
					// both icons hidden, as initViews set them.
					String sim = callLog.getSimId();
					switch (sim){
						case "0":
							sim1Icon.setVisibility(View.VISIBLE);
							break;
						case "1":
							sim2Icon.setVisibility(View.VISIBLE);
							break;
						default:
							sim1Icon.setVisibility(View.GONE);
							sim2Icon.setVisibility(View.GONE);
							break;
					}
				} catch (Exception e) {
					AppLog.logError("doubSim","出错啦--"+e.getMessage());
				}
			} else {
				// A single-SIM device gets the plain call icon and no SIM markers.
				callButton.setImageDrawable(getResources().getDrawable(R.drawable.call_log_call_button_icon));
				sim1Icon.setVisibility(View.GONE);
				sim2Icon.setVisibility(View.GONE);
			}
			// Falls back to the number when there is no name.
			if (callLog.getName() != null && !"".equals(callLog.getName())) {
				nameText.setText(callLog.getName());
			} else {
				nameText.setText(callLog.getNumber());
			}
			if (callLog.getSubtitle() != null && !"".equals(callLog.getSubtitle())) {
				subtitleText.setText(callLog.getSubtitle());
				subtitleText.setVisibility(View.VISIBLE);
			}
			// The numbers string is split on ":". For example "5550100:5550199" gives two parts
			// and loads the related list, while a single number loads nothing.
			if (callLog.getNumbers() != null && !"".equals(callLog.getNumbers())) {
				String[] businessArr = callLog.getNumbers().split(":");
				if (businessArr != null && businessArr.length > 1) {
					loadRelatedCalls();
				}

			}
			// "-1", "-2", "-3" and the empty string are shown as the restricted label instead of
			// the formatted number. A null number leaves numberText as the layout set it.
			String displayNumber = DialUtil.formatNumber(callLog.getNumber());
			if (callLog.getNumber() != null) {
				if (!"".equals(callLog.getNumber()) && !"-1".equals(callLog.getNumber()) && !"-2".equals(callLog.getNumber())
						&& !"-3".equals(callLog.getNumber())) {
					numberText.setText(displayNumber);
				} else {
					numberText.setText(getResources().getString(R.string.restricted_label));
				}
			}

			// The description takes precedence over the number type, and the info line stays
			// hidden when both are empty.
			if (callLog.getDescription() != null && !"".equals(callLog.getDescription())) {
				infoText.setText(callLog.getDescription());
				infoText.setVisibility(View.VISIBLE);
			} else if (callLog.getNumberType() != null && !"".equals(callLog.getNumberType())) {
				infoText.setText(callLog.getNumberType());
				infoText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Dials number directly with ACTION_CALL. It does nothing without the CALL_PHONE grant, and
	 * shows the restricted label for numbers AppUtils.isSpecialNumber flags.
	 * FLAG_ACTIVITY_NEW_TASK is required because callers pass the application context, which
	 * cannot start an activity otherwise. Any failure shows the call-failed toast.
	 */
	public void dialNumber(Context context, String number) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			try {
				if (!AppUtils.isSpecialNumber(number)) {
					Uri uri = Uri.parse("tel:" + Uri.encode(number));
					Intent intent = new Intent("android.intent.action.CALL", uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.restricted_label), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, context.getResources().getString(R.string.make_call_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Deletes the current contact's raw contact rows and then its data rows, both matched on
	 * contact_id, off the main thread. deleteFailed carries any exception over to onPostExecute.
	 */
	private static class DeleteContactTask extends AsyncTask<Void, Void, Void> {
		WeakReference<ContactActivity> activityRef;
		private boolean deleteFailed;

		DeleteContactTask(ContactActivity activity) {
			if (activityRef == null) {
				activityRef = new WeakReference<>(activity);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// If the activity has already been collected, nothing is deleted and onPostExecute
			// also does nothing.
			ContactActivity activity = activityRef.get();
			if (activity != null) {
				try {
					Uri dataURI = Uri.parse("content://com.android.contacts/data");
					Uri rawContactURI = Uri.parse("content://com.android.contacts/raw_contacts");
					ContentResolver resolver = activity.getContentResolver();
					// Raw contacts and data rows are matched by the stored contact id.
					// Exceptions are printed, and onPostExecute then skips the success steps.
					resolver.delete(rawContactURI, "contact_id=?", new String[] { activity.callLog.getContactId() + "" });
					resolver.delete(dataURI, "contact_id=?", new String[] { activity.callLog.getContactId() + "" });
				} catch (Exception e) {
					e.printStackTrace();
					deleteFailed = true;
				}
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			ContactActivity activity = activityRef.get();
			if (activity != null) {
				// The spinner started by the delete confirmation stops in both outcomes. After a
				// failure the screen stays open without a message.
				activity.progressView.stop();
				if (deleteFailed) {
					return;
				}
				final ContactActivity activity1 = activity;
				// onPostExecute runs on the main thread, so this Handler posts there. After 300 ms
				// it shows the success toast and broadcasts RELOAD_DATA_BLACK through
				// LocalBroadcastManager so registered receivers can reload, then closes the
				// screen.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(activity1, activity1.getResources().getString(R.string.delete_contact_success),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
						LocalBroadcastManager.getInstance(activity1).sendBroadcast(intent);
						activity1.finish();
						activity1.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
					}
				}, 300);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		AppUtils.contactClosed = true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 200) {
			loadContactPhoto();
			LoadContactNameTask lccNameTask = new LoadContactNameTask(this);
			lccNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.block_container:
			showBlockDialog();
			break;
		case R.id.button_back:
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		case R.id.button_edit:
			try {
				Intent editIntent = new Intent(Intent.ACTION_EDIT);
				// Opens the system contact editor for this contact id and waits for the result
				// under code 200.
				Uri uri = Uri.parse("content://com.android.contacts/contacts/" + callLog.getContactId());
				editIntent.setData(uri);
				startActivityForResult(editIntent, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_menu:
			// Anchors the popup at the top start corner for Arabic and the top end corner
			// otherwise. The vertical offset is 14 dp plus 25 px, for example 42 + 25 = 67 px at
			// density 3, with 5 px horizontal.
			if (AppUtils.isArabic(getApplicationContext())) {
				this.popupMenu.showAtLocation(this.moreButton, Gravity.TOP | Gravity.START, 5,
						ViewUtil.dpToPx(getApplicationContext(), 14.0F) + 25);
			} else {
				this.popupMenu.showAtLocation(this.moreButton, Gravity.TOP | Gravity.END, 5,
						ViewUtil.dpToPx(getApplicationContext(), 14.0F) + 25);
			}
			break;
		case R.id.sendsms_button: {
			try {
				// Opens an SMS conversation addressed to the displayed number through an smsto:
				// URI; failures are only printed.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.setData(Uri.parse("smsto:" + callLog.getNumber()));
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.menu_entry_delete:
			this.popupMenu.dismiss();
			// The delete entry asks for confirmation first; only the positive action starts the
			// spinner and DeleteContactTask.
			SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
				@Override
				public void onPositiveActionClicked(DialogFragment dialog) {
					super.onPositiveActionClicked(dialog);
					progressView.start();
					DeleteContactTask task = new DeleteContactTask(ContactActivity.this);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				protected void onBuildDone(Dialog dialog) {
					dialog.layoutParams(-1, -2);
					((TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(FontUtil.getTypeface());
				}

				@Override
				public void onNegativeActionClicked(DialogFragment dialog) {
					super.onNegativeActionClicked(dialog);
				}
			};
			dialogBuilder.positiveAction(getResources().getString(R.string.delete_contact)).negativeAction(
					getResources().getString(R.string.call_cancel_label));
			dialogBuilder.message(getResources().getString(R.string.delete_contact_tips));
			LibraryFonts.apply(dialogBuilder, FontUtil.getTypeface());
			DialogFragment deleteDialog = DialogFragment.newInstance(dialogBuilder);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(deleteDialog, getClass().getSimpleName());
			transaction.commitAllowingStateLoss();
			break;
		case R.id.menu_entry_block_text:
			this.popupMenu.dismiss();
			showBlockDialog();
			break;
		case R.id.menu_entry_copytext:
			this.popupMenu.dismiss();
			try {
				ClipData numberTxt;
				ClipboardManager copyManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (copyManager != null) {
					// Copies the raw number rather than the formatted text, with a null label.
					numberTxt = ClipData.newPlainText(null, this.callLog.getNumber());
					copyManager.setPrimaryClip(numberTxt);
					Toast.makeText(this, getResources().getString(R.string.copy_text_success), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.call_log_container: {
			Intent callLogIntent = new Intent(this, CallLogActivity.class);
			// Spaces are removed before handing the number to CallLogActivity, for example "555
			// 0100" becomes "5550100".
			callLogIntent.putExtra("call_log_number", this.callLog.getNumber().replace(" ", ""));
			startActivity(callLogIntent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		}
		case R.id.call_sim2_button:{
			// The second SIM uses phone account index 1. Below API 23, or with fewer than two
			// accounts, or when phoneAccounts is null (READ_PHONE_STATE not granted), or without
			// the CALL_PHONE grant, the tap does nothing.
			if (isDualSim && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));
				Intent intent = new Intent("android.intent.action.CALL", uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= 23) {
					if (phoneAccounts != null && phoneAccounts.size() > 1) {
						intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccounts.get(1));
						startActivity(intent);
					}
				}
			}
			break;
		}
		// With CALL_PHONE granted, a dual-SIM device calls through phone account index 0, and only
		// on API 23 and up with at least one account loaded. A single-SIM device sends a plain
		// ACTION_CALL and shows the failure toast if starting it throws.
		case R.id.call_button:{
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				if (isDualSim) {
					Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));
					Intent intent = new Intent("android.intent.action.CALL", uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= 23) {
						if (phoneAccounts != null && phoneAccounts.size() > 0) {
							intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccounts.get(0));
							startActivity(intent);
						}
					}
				} else {
					try {
						Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));
						Intent intent = new Intent("android.intent.action.CALL", uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(this, getResources().getString(R.string.make_call_failed), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		this.typeface = FontUtil.getTypeface();
		if (intent != null) {
			this.callLog = intent.getParcelableExtra("contact_alex");
		}
		setContentView(R.layout.activity_contact);
		if (AppUtils.isArabic(getApplicationContext())) {
			AppLog.logError("language", "ContactActivity()中是阿拉伯语");
			// Forces a right-to-left layout for Arabic regardless of the system direction.
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		isDualSim = CallLogUris.isDualSim(this);
		int api = Build.VERSION.SDK_INT;
		telecomManager = (TelecomManager) this.getSystemService(TELECOM_SERVICE);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			if (api >= 23) {
				if (telecomManager != null) {
					phoneAccounts = telecomManager.getCallCapablePhoneAccounts();
				}
			}
		}
		AnalyticsManager.getInstance().logEvent("detailshowtime");
		AppLog.logError("testhanguprec", "联系人详情页展示");
		initViews();
		bindCallLog();
		setupPopupMenu();
		refreshBlockStatus();
		loadAd();
		AnalyticsManager.getInstance().logEvent("arrive_contacts_pdt");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the platform's KEYCODE_BACK. The back key closes the screen with the same fade as
		// the back button instead of the default transition.
		if (keyCode == 4) {
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Looks up the contact name for the current number after the editor returns, so a renamed
	 * contact is shown. A found name replaces both nameText and callLog's name; otherwise the
	 * existing name, then the number, is shown.
	 */
	private static class LoadContactNameTask extends AsyncTask<Void, Void, String> {
		WeakReference<ContactActivity> activityRef;

		LoadContactNameTask(ContactActivity activity) {
			if (activityRef == null) {
				activityRef = new WeakReference<>(activity);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			ContactActivity activity = activityRef.get();
			if (activity != null) {
				EZCallApplication application = EZCallApplication.getInstance();
				// The AppUtils name lookup runs here, off the main thread; only the result is
				// handed to onPostExecute.
				String phoneNumber = activity.callLog.getNumber();
				String contactName = AppUtils.getContactName(application, phoneNumber);
				AppLog.logError("getcontactname","name:"+contactName);
				return contactName;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String contactName) {
			super.onPostExecute(contactName);
			ContactActivity activity = activityRef.get();
			if (activity != null) {
				if (contactName != null) {
					activity.nameText.setText(contactName);
					activity.callLog.setName(contactName);
				} else if (activity.callLog.getName() != null && !"".equals(activity.callLog.getName())) {
					activity.nameText.setText(activity.callLog.getName());
				} else {
					activity.nameText.setText(activity.callLog.getNumber());
				}

			}
		}
	}

	/**
	 * Requests a list of call entries for this contact id and number from ContactNumberTasks. For
	 * each entry it appends a card to callLogList showing the formatted number and its own call
	 * and SMS buttons. The info line comes from the entry's number type resolved through
	 * AppUtils.lookupName, or else callLog's description, or else callLog's number type resolved
	 * the same way.
	 */
	private void loadRelatedCalls() {
		ContactNumberTasks.removeDuplicateNumbers(getApplicationContext(), callLog.getContactId(), callLog.getNumber(), new ContactNumbersCallback() {
			@Override
			public void onNumbersLoaded(ArrayList<CallLogBean> logList) {
				if (logList != null && logList.size() > 0) {
					for (int i = 0; i < logList.size(); i++) {
						final CallLogBean item = logList.get(i);
						RelativeLayout callCard = (RelativeLayout) LayoutInflater.from(ContactActivity.this)
								.inflate(R.layout.call_log_contact_local_call_card, null);
						LImageButton callButton = (LImageButton) callCard
								.findViewById(R.id.send_call_icon);
						LinearLayout infoLayout = (LinearLayout) callCard.findViewById(R.id.info_layout);
						TextView numberText = (TextView) callCard
								.findViewById(R.id.numberText);
						TextView infoText = (TextView) callCard.findViewById(R.id.infoText);
						LImageButton smsButton = (LImageButton) callCard
								.findViewById(R.id.sendsms_button);
						// When the entry has a number type but the lookup returns nothing, the
						// info line stays hidden, and the description fallback is not tried.
						if (item.getNumberType() != null && !"".equals(item.getNumberType())) {
							String contactName = AppUtils.lookupName(getApplicationContext(), item.getNumberType());
							if (contactName != null && !"".equals(contactName)) {
								infoText.setText(contactName);
								infoText.setVisibility(View.VISIBLE);
								infoLayout.setVisibility(View.VISIBLE);
							}
						} else if (callLog.getDescription() != null && !"".equals(callLog.getDescription())) {
							infoText.setText(callLog.getDescription());
							infoText.setVisibility(View.VISIBLE);
							infoLayout.setVisibility(View.VISIBLE);
						} else if (callLog.getNumberType() != null && !"".equals(callLog.getNumberType())) {
							String contactName = AppUtils.lookupName(getApplicationContext(), callLog.getNumberType());
							if (contactName != null && !"".equals(contactName)) {
								infoText.setText(contactName);
								infoText.setVisibility(View.VISIBLE);
								infoLayout.setVisibility(View.VISIBLE);
							}
						}
						numberText.setText(DialUtil.formatNumber(item.getNumber()));
						// Each card dials its own number through dialNumber, so the same
						// permission and special-number rules apply.
						callButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									dialNumber(getApplicationContext(), item.getNumber());
								} catch (Exception e) {
									Toast.makeText(ContactActivity.this,
											getResources().getString(R.string.make_call_failed), Toast.LENGTH_LONG).show();
								}
							}
						});
						smsButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent sendIntent = new Intent(Intent.ACTION_VIEW);
									sendIntent.setType("vnd.android-dir/mms-sms");
									sendIntent.setData(Uri.parse("smsto:" + item.getNumber()));
									sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(sendIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Cards are appended in list order after any views already in callLogList.
						callLogList.addView(callCard);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
