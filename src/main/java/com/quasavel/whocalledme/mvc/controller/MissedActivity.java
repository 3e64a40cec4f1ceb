/*
 * Shows a missed-call screen filled from a search result passed in the launching intent under the
 * key "misseddata", with buttons to call, text, add a contact and block or unblock the number.
 * onCreate binds the views, applies the shared typeface, reads searchResult and phoneNumber, and
 * then calls bindSearchResult. All button clicks go through onClick. showReportDialog builds the
 * block dialog and sets its labels only after an asynchronous blocked check returns; its positive
 * action checks again, then either unblocks the number or adds a block entry and uploads a collect
 * record. Leaving by the back button or the back key calls showMissedDialog before finish, and
 * onResume may call refreshData to load ads when firstRun is set and the daily interval has
 * passed.
 */
package com.quasavel.whocalledme.mvc.controller;

import app.lookup.AvatarLoader;
import app.lookup.BitmapCallback;
import app.callerid.BlockEntry;
import callback.ApiCallback;
import block.BlockApi;
import block.BlockCallback;
import collect.CollectInfoUploader;
import ads.AdManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.dialog.DialogMissed;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.start.CallerActivity;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ImageLoadUtil;
import com.quasavel.whocalledme.util.LibraryFonts;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.DialogFragment;

/**
 * The activity is itself the click listener for all six buttons registered in onCreate.
 */
public class MissedActivity extends NormalBaseActivity implements View.OnClickListener{

	private TextView titleView;
	private TextView nameView;
	private TextView subtitleView;
	private TextView locationView;
	private Typeface typeface;
	private TextView infoView;
	private LImageButton backButton;
	private LImageButton callerButton;
	private FrameLayout blockLayout;
	private FrameLayout smsLayout;
	private FrameLayout addContactLayout;
	private FrameLayout reportLayout;
	private ImageView photoView;
	/**
	 * Parcelled result from the intent; it stays null when the intent has no extras, in which case
	 * bindSearchResult does nothing and the block dialog is never shown.
	 */
	private EZSearchResult searchResult;
	/**
	 * Copied from searchResult in onCreate and used for dialing, texting, contact insertion and
	 * the avatar lookup.
	 */
	private String phoneNumber;
	/**
	 * Set true in onCreate only when QuasaVelPrefs reports the missed ad may be shown, and checked
	 * in onResume before refreshing ads.
	 */
	private boolean firstRun;
	private FrameLayout containerLayout;

	/**
	 * Kept in a field so the async check callback in showReportDialog can set labels on the
	 * builder created just before it.
	 */
	private SimpleDialog.Builder dialogBuilder;

	/**
	 * Each text counts as present only when non-null and non-empty. The subtitle is shown first
	 * and may be hidden again, for a business with a name or when a personal name falls back to
	 * the subtitle or number, so the same text does not appear twice.
	 */
	private void bindSearchResult(){
		if(searchResult!=null){
			if(searchResult.getSubtitle()!=null&&!"".equals(searchResult.getSubtitle())){
				subtitleView.setText(searchResult.getSubtitle());
				subtitleView.setVisibility(View.VISIBLE);
			}else{
				subtitleView.setVisibility(View.GONE);
			}

			// Business results hide the add-contact button and take the photo from the avatar
			// lookup in loadPhoto rather than from the result's photo URL.
			if(searchResult.isBusiness()){
				addContactLayout.setVisibility(View.GONE);
				if(searchResult.getName()!=null&&!"".equals(searchResult.getName())){
					nameView.setText(searchResult.getName());
					nameView.setTextDirection(View.TEXT_DIRECTION_RTL);
					subtitleView.setVisibility(View.GONE);
				}else{
					nameView.setTextDirection(View.TEXT_DIRECTION_LTR);
				}

				loadPhoto();
			}else{
				addContactLayout.setVisibility(View.VISIBLE);

				// Name fallback for a personal result is name, then alternative name, then
				// subtitle, then raw number. For example, an empty name, a null altName and the
				// subtitle "Spam" put "Spam" in nameView and hide subtitleView.
				if(searchResult.getName()!=null&&!"".equals(searchResult.getName())){
					nameView.setText(searchResult.getName());
				}else if(searchResult.getAltName()!=null&&!"".equals(searchResult.getAltName())){
					nameView.setText(searchResult.getAltName());
				}else{
					if(searchResult.getSubtitle()!=null&&!"".equals(searchResult.getSubtitle())){
						nameView.setText(searchResult.getSubtitle());
					}else{
						nameView.setText(searchResult.getNumber());
					}
					subtitleView.setVisibility(View.GONE);
				}

				// Loads the remote photo with missed_photo as placeholder; without a URL the
				// layout's image stays as it is.
				if(searchResult.getPhotoUrl()!=null&&!"".equals(searchResult.getPhotoUrl())){
					ImageLoadUtil.loadImage(getApplicationContext(),searchResult.getPhotoUrl(), R.drawable.missed_photo,photoView);
				}
			}
			if(searchResult.getInfo()!=null&&!"".equals(searchResult.getInfo())){
				infoView.setText(searchResult.getInfo());
				infoView.setVisibility(View.VISIBLE);
			}else{
				infoView.setVisibility(View.GONE);
			}
			if(searchResult.getLocation()!=null&&!"".equals(searchResult.getLocation())){
				// The location is shown after the region label string, with nothing in between.
				locationView.setText(getResources().getString(R.string.tv_result_number_region)+searchResult.getLocation());
				locationView.setVisibility(View.VISIBLE);
			}else{
				locationView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 弹出Dialog
	 */
	private void showMissedDialog() {
		// Shows the interstitial dialog activity at most once per 24 hours (86,400,000 ms) after
		// the stored Admob missed time, and only when an interstitial is already loaded.
		if(AdConfig.isAdConfigEnabled()&&System.currentTimeMillis()-QuasaVelPrefs.getAdmobMissed(EZCallApplication.getInstance())>24*60*60*1000L){
			if (AdManager.getInstance().interstitialAd != null) {
				Intent i=new Intent(getApplicationContext(), DialogMissed.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

	/**
	 * 刷新广告
	 */
	private void refreshData() {
		// With an interstitial present, reloads only after more than 50 minutes (3,000,000 ms)
		// since the stored Fb missed time; without one, loads when the native ad is missing or not
		// yet loaded.
		if(AdManager.getInstance().interstitialAd!=null){
			if(System.currentTimeMillis()-QuasaVelPrefs.getFbMissed(EZCallApplication.getInstance())>50*60*1000L){
				AdManager.getInstance().loadAd(getApplicationContext());
			}
		}else if(AdManager.getInstance().nativeAd==null ||!AdManager.getInstance().nativeAd.isLoaded()){
			AdManager.getInstance().loadAd(getApplicationContext());
		}
	}

	// 屏蔽或取消屏蔽号码的对话框
	private void showReportDialog() {
		// Does nothing without a result or number; the dialog text is picked only after the async
		// blocked check below.
		if(searchResult!=null && searchResult.getNumber()!=null){
			dialogBuilder = new SimpleDialog.Builder(R.style.NormalDialogTheme) {
				@Override
				protected void onBuildDone(Dialog dialog) {
					// Stretches the dialog to full width and gives its title the app typeface.
					dialog.layoutParams(
							WindowManager.LayoutParams.MATCH_PARENT
							, WindowManager.LayoutParams.WRAP_CONTENT
					);

					((TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
				}
				@Override
				public void onPositiveActionClicked(final DialogFragment fragment) {
					super.onPositiveActionClicked(fragment);
					//判断是否被屏蔽
					final String number = searchResult.getNumber().replace("-", "");
					BlockApi.checkBlocked(number, new BlockCallback() {
						@Override
						public void onResult(boolean blocked) {
							// The positive action toggles the state: a blocked number is removed,
							// and any other number is added.
							if (blocked) {
								// 从屏蔽列表移除
								BlockApi.unblock(number, new ApiCallback() {
									@Override
									public void onSuccess() {
									}
								});
							} else {
								// 加到屏蔽列表
								BlockEntry be = new BlockEntry();
								// Uses an empty name when the result has none, so the entry never
								// carries a null name.
								if (searchResult.getName() != null && !"".equals(searchResult.getName())) {
									be.setName(searchResult.getName());
								} else {
									be.setName("");
								}
								be.setNumber(number);
								// Marks the entry as one the user blocked.
								be.setType("myblock");
								BlockApi.addBlock(be, new ApiCallback() {
									@Override
									public void onSuccess() {
										//上报屏蔽
										CollectInfo collectInfo=new CollectInfo();
										collectInfo.setNumber(searchResult.getNumber());
										collectInfo.setUser_blocked("1");
										collectInfo.setUser_commented("0");
										collectInfo.setUser_reported("0");
										collectInfo.setUser_upload_recording("0");
										CollectInfoUploader.upload(EZCallApplication.getInstance(),collectInfo);
									}
								});
							}
						}
					});
				}



				@Override
				public void onNegativeActionClicked(final DialogFragment fragment) {
					super.onNegativeActionClicked(fragment);
				}
			};

			// The dialog fragment is added only inside this callback, so nothing appears until the
			// blocked state is known.
			BlockApi.checkBlocked(searchResult.getNumber(), new BlockCallback() {
				@Override
				public void onResult(boolean blocked) {
					// A blocked number gets the remove-spam title and message, any other gets the
					// add-spam ones; both put the number after a space.
					if (blocked) {
						dialogBuilder.positiveAction(getResources().getString(R.string.dialog_delete_spam_number_title))
						.negativeAction(MissedActivity.this.getResources().getString(R.string.cancel));
						dialogBuilder.message(getResources().getString(R.string.dialog_delete_spam_number_content)+" "+ searchResult.getNumber());
						LibraryFonts.apply(dialogBuilder, typeface);

					} else {
						dialogBuilder.positiveAction(getResources().getString(R.string.dialog_add_spam_number_title))
						.negativeAction(MissedActivity.this.getResources().getString(R.string.cancel));
						dialogBuilder.message(getResources().getString(R.string.dialog_add_spam_number_content)+" "+ searchResult.getNumber());
						LibraryFonts.apply(dialogBuilder, typeface);

					}
					DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(dialogFragment, getClass().getSimpleName());
					// commitAllowingStateLoss lets the dialog be added even when the callback
					// arrives after the activity state was saved.
					ft.commitAllowingStateLoss();
				}
			});
		}
	}



	/**
	 * 加载联系人头像，如有
	 */
	private void loadPhoto() {
		// A null bitmap leaves the current image in place, and any exception is printed and
		// ignored.
		try {
			AvatarLoader.loadAvatar(phoneNumber, new BitmapCallback() {
				@Override
				public void deliverBitmap(Bitmap aBitmap) {
					if (aBitmap != null ) {
						photoView.setImageBitmap(aBitmap);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View aView) {
		// Each action that leaves the screen finishes it with a fade transition.
		switch (aView.getId()) {
		// Dials phoneNumber and closes; on an exception the stack trace is printed and the screen
		// stays open.
		case R.id.block_layout://拨打原号码
			try{
				DialUtil.dial(getApplicationContext(), phoneNumber);
				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}catch(Exception e){
				e.printStackTrace();
			}

			break;
		case R.id.report_layout:
			showReportDialog();
			break;
		case R.id.add_to_contact_layout:
			// A missing or invalid number shows a toast and keeps the screen open.
			if(phoneNumber==null||AppUtils.isInvalidNumber(phoneNumber)){
				Toast.makeText(this, getResources().getString(R.string.toast_number_invalid), Toast.LENGTH_SHORT).show();
			}else{
				try{
					// Tries the ContactsContract insert-or-edit screen first, adding the name when
					// known; on any exception it falls back to the older Contacts insert action
					// with a mobile phone type.
					Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
					if(searchResult.getName()!=null&&!"".equals(searchResult.getName())){
						intent.putExtra(ContactsContract.Intents.Insert.NAME, searchResult.getName());
					}
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					try{
						final String ACTION_INSERT = "android.intent.action.INSERT";
						Intent intent = new Intent(ACTION_INSERT);
						intent.setType("vnd.android.cursor.dir/person");
						intent.setType("vnd.android.cursor.dir/contact");
						intent.setType("vnd.android.cursor.dir/raw_contact");
						intent.putExtra(Contacts.Intents.Insert.PHONE, phoneNumber);
						intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
						if(searchResult.getName()!=null&&!"".equals(searchResult.getName())){
							intent.putExtra(Contacts.Intents.Insert.NAME, searchResult.getName());
						}
						startActivity(intent);
					}catch(Exception e1){
						e1.printStackTrace();
					}
				}
				// Finishes after either attempt, even if both threw.
				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
			break;
		case R.id.sms_layout:
			try{
				// Opens messaging for smsto: plus phoneNumber in a new, cleared task; a null
				// number does nothing.
				if(phoneNumber!=null){
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setType("vnd.android-dir/mms-sms");
					sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(sendIntent);
					finish();
					overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			break;
		// The back button behaves like the back key in onKeyDown.
		case R.id.callerid_back_button:
			showMissedDialog();
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		// Opens CallerActivity without finishing this screen.
		case R.id.caller_button:
			Intent i=new Intent(this,CallerActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed);
		// Forces right-to-left layout when AppUtils reports an RTL locale.
		if(AppUtils.isRtl(getApplicationContext())){
			this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		typeface=FontUtil.getTypeface();

		titleView=(TextView)findViewById(R.id.title_text);
		nameView=(TextView)findViewById(R.id.label_text);
		subtitleView=(TextView)findViewById(R.id.message_text);
		locationView=(TextView)findViewById(R.id.location_text);
		infoView=(TextView)findViewById(R.id.info_text);
		backButton=(LImageButton)findViewById(R.id.callerid_back_button);
		callerButton=(LImageButton)findViewById(R.id.caller_button);
		photoView=(ImageView)findViewById(R.id.photo_image);
		blockLayout=(FrameLayout)findViewById(R.id.block_layout);
		smsLayout=(FrameLayout)findViewById(R.id.sms_layout);
		addContactLayout=(FrameLayout)findViewById(R.id.add_to_contact_layout);
		containerLayout=(FrameLayout)findViewById(R.id.container);
		reportLayout=(FrameLayout)findViewById(R.id.report_layout);

		backButton.setOnClickListener(this);
		callerButton.setOnClickListener(this);
		blockLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		addContactLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);


		titleView.setTypeface(typeface);
		((TextView)findViewById(R.id.block)).setTypeface(typeface);
		((TextView)findViewById(R.id.sms)).setTypeface(typeface);
		((TextView)findViewById(R.id.add_contact)).setTypeface(typeface);
		((TextView)findViewById(R.id.report)).setTypeface(typeface);
	

		Intent intent = getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			// Reads the result under "misseddata" whenever any extras exist, then takes
			// phoneNumber from it.
			searchResult=intent.getParcelableExtra("misseddata");
			phoneNumber=searchResult.getNumber();
		}

		bindSearchResult();

		// The first launch after the flag was unset only sets it, so firstRun stays false and no
		// ad refresh happens; later launches set firstRun.
		if(QuasaVelPrefs.isCanShowMissedAd()){
			firstRun=true;
		}else{
			QuasaVelPrefs.setCanShowMissedAd(true);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs showMissedDialog, finishes with the fade and consumes the event; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showMissedDialog();
			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same 24-hour Admob gate as showMissedDialog, plus firstRun, before refreshing
		// ads.
		if(firstRun && AdConfig.isAdConfigEnabled()&&System.currentTimeMillis()-QuasaVelPrefs.getAdmobMissed(getApplicationContext())>24*60*60*1000L){
			refreshData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
