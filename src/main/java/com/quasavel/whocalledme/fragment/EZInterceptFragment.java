/*
 * Runs the call-blocking page. It shows the offline spam-data status with an update button, two
 * tiles that open the block list and block settings, and a floating menu for adding numbers to the
 * block list. The update button sets preference flags and starts OfflineDataUpdater after one
 * second, and it also preloads a native ad. A local broadcast carrying "isupdating" then drives
 * the button and spinner, and when the update ends a success dialog shows that ad. The menu
 * buttons open dialogs that take a number typed by hand or picked from the call log or contacts;
 * the two lists are filled by AsyncQueryHandler subclasses. Every pick goes through
 * addBlockedNumber.
 */
package com.quasavel.whocalledme.fragment;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.DeletableEditText;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.BlockPermissionActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.BlockListActivity;
import com.quasavel.whocalledme.start.BlockSettingActivity;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.OfflineDataUpdater;
import com.quasavel.whocalledme.util.ViewUtil;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapters.CallLogListAdapter;
import app.adapters.ContactListAdapter;
import blocker.BlockApi;
import blocker.BlockCallback;
import callback.ApiCallback;
import collect.CollectInfoUploader;
import com.quasavel.whocalledme.R;
import app.callerid.BlockEntry;
import app.callerid.ContactBean;

/**
 * Acts as the click listener for the three floating buttons, which belong to the host activity's
 * layout rather than to this fragment's view.
 */
public class EZInterceptFragment extends Fragment implements View.OnClickListener{
	private LinearLayout headerLayout;
	private ImageView refreshIcon;
	private Button updateButton;
	private TextView updateTimeText,statusText;
	
	private RelativeLayout progressLayout;
	private RotateLoading loadingView;
	private ImageView emptyImage;
	
	/**
	 * Set in onAttach by a cast, so attaching this fragment to any activity other than
	 * MainActivity throws ClassCastException.
	 */
	private MainActivity activity;
	/**
	 * A new receiver is created and registered in each onCreateView and unregistered in
	 * onDestroyView, so each view lifetime holds one registration.
	 */
	private OfflineDataReceiver offlineReceiver;
	
	/**
	 * Looked up from the activity in onAttach; null if the activity layout lacks the id, which is
	 * why every use checks it.
	 */
	private FloatingActionMenu fabMenu;
	
	/**
	 * Success dialog shown when an update finishes; it is dismissed by its close image or by a
	 * click on the ad inside it.
	 */
	private AlertDialog adDialog;
	/**
	 * Stays null until the first loadNativeAd call, so showAdDialog cannot start a reload before
	 * the update button has been pressed once.
	 */
	private AdLoader adLoader;
	/**
	 * Holds an ad that loaded while no dialog slot was waiting; showAdDialog consumes it and sets
	 * it back to null.
	 */
	private NativeAd nativeAd;
	/**
	 * Ad slot of the open success dialog, set in showAdDialog; it is nulled once an ad is placed,
	 * so each dialog gets at most one ad.
	 */
	private FrameLayout adContainer;
	private View adDivider;
	private Typeface typeface;
	private FloatingActionButton addNumberFab,callLogFab,contactsFab;
	
	/**
	 * Created per dialog in showContactsDialog and showCallLogDialog; the query handlers resize
	 * these lists after loading.
	 */
	ListView contactsList,callLogList;
	ContactListAdapter contactsAdapter;
	CallLogListAdapter callLogAdapter;
	private AsyncQueryHandler callLogQueryHandler,contactsQueryHandler;
	
	/**
	 * Points at the dialog opened most recently: first the list dialog, then the edit dialog,
	 * because each onBuildDone reassigns it. Item-click handlers dismiss whatever it refers to at
	 * that moment.
	 */
	public Dialog dialog=null;
	/**
	 * Holds CallLogBean items; it lives across openings, so a reopened dialog shows the earlier
	 * results until the new query completes.
	 */
	public List callLogs = new ArrayList();
	/**
	 * Holds ContactBean items; item clicks index it directly by list position, since the adapter
	 * is built over this same list.
	 */
	public List contacts = new ArrayList();
	/**
	 * Number-plus-type keys already seen in the current call-log pass, used to skip repeated rows.
	 */
	private List<String> dedupKeys = new ArrayList();
	
	/**
	 * Takes no arguments, so the fragment carries no bundle state.
	 */
	public static EZInterceptFragment newInstance() {
		EZInterceptFragment fragment = new EZInterceptFragment();
		return fragment;
	}
    
	@Override
    public void onAttach(Context activity) {  
        super.onAttach(activity);  
        // 这里的activity就是其寄身的activity  
         this.activity = (MainActivity) activity;
         if(this.activity!=null){
        	 fabMenu = this.activity.findViewById(R.id.fab_menu);
        	 addNumberFab = this.activity.findViewById(R.id.add_btn);
        	 callLogFab = this.activity.findViewById(R.id.import_btn);
        	 contactsFab = this.activity.findViewById(R.id.export_btn);
         }
    }  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view from the host activity, with no parent attached at inflate time.
		View view = View.inflate(getActivity(), R.layout.fragment_intercept,
				null);
		// Registered on the application context, matching the unregister in onDestroyView, so the
		// receiver does not depend on the activity instance.
		offlineReceiver = new OfflineDataReceiver();
		//注册接收器，接收离线数据更新状态
		LocalBroadcastManager
				.getInstance(activity.getApplicationContext())
				.registerReceiver(offlineReceiver, new IntentFilter(
						"com.quasavel.whocalledme.CHECK_OFFLINEDATA_BLACK"));
		// Passes the application context, which initViews uses for preferences, toasts and the
		// delayed update start.
		initViews(EZCallApplication.getInstance(), view);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Both null checks cover a view destroyed before onCreateView finished registering;
			// the catch keeps teardown going if unregistering throws.
			if(offlineReceiver!=null&&activity!=null){
				//取消接收器
				LocalBroadcastManager
						.getInstance(activity.getApplicationContext())
						.unregisterReceiver(offlineReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		try {
			if (visible) {
				AnalyticsManager.getInstance().logEvent("in_block");
				refreshUpdateStatus(EZCallApplication.getInstance());
				//关闭软键盘
				try{
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						    Context.INPUT_METHOD_SERVICE);  
						if (imm.isActive()) {  
						    // peekDecorView returns null while the window has no decor yet, and
						    // the token check skips hiding for a view that is not attached to a
						    // window.
						    View view = getActivity().getWindow().peekDecorView();  
						    if (view != null) {  
						        if (view.getWindowToken() != null) {  
						            imm.hideSoftInputFromWindow(  
						                    view.getWindowToken(), 0);  
						          
						        }  
						    }  
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				AnalyticsManager.getInstance().logEvent("arrive_block_pdt");
			}else{
				if(fabMenu!=null&&fabMenu.isOpened()){
					fabMenu.close(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
       // Request code 0 is the one used to start BlockPermissionActivity from the menu toggle;
       // only that request with result 111 closes the menu, and other results are ignored.
       if(requestCode==0&&resultCode==111){
    	   //关闭fab_button按钮
           closeFabMenu();
       }
    }  
    
	/**
	 * Animated close; does nothing when the menu is missing or already closed.
	 */
	private void closeFabMenu() {
		if(fabMenu!=null&&fabMenu.isOpened()){
			fabMenu.close(true);
		}
	}

	@Override
	public void onResume(){
	  super.onResume();
	  // Refreshes the status on return, so an update that finished while another screen was on top
	  // is shown.
	  refreshUpdateStatus(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Clicks go to onClick(View), which dispatches on the view id.
		if(addNumberFab!=null)addNumberFab.setOnClickListener(this);
		if(callLogFab!=null)callLogFab.setOnClickListener(this);
		if(contactsFab!=null)contactsFab.setOnClickListener(this);
		//初始化字体
		typeface = FontUtil.getTypeface();
		if (fabMenu!=null) {
			fabMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_show));
			fabMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.scale_hide));
			// When the menu opens and AppUtils reports that block permission is still needed, the
			// permission screen is launched on top of the menu.
			fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
				
				@Override
				public void onMenuToggle(final boolean opened) {
					//检查权限open
					if(opened){
						//加个延时，等动画完成
						new Handler().postDelayed(new Runnable(){
							@SuppressLint("PrivateResource")
							@Override
							public void run() {
								if(AppUtils.needsBlockPermission()){
								  //显示权限
								  Intent intent=new Intent(getActivity(),BlockPermissionActivity.class);
								  // Started for a result so that onActivityResult can close the
								  // menu when the permission screen reports back.
								  startActivityForResult(intent,0);
								  getActivity().overridePendingTransition(
											R.anim.abc_fade_in,
											R.anim.abc_fade_out);
								}
							}
							
						}, 50);
					}
				}
			});
		}
	}

	/**
	 * Binds the header views, applies the shared typeface, shows the initial status and wires the
	 * update button and the two navigation tiles. The context here is the application context.
	 */
	private void initViews(final Context context, View layout) {
		headerLayout = (LinearLayout) layout.findViewById(R.id.toolbar_layout);
		updateTimeText = (TextView) layout.findViewById(R.id.tv_update_date);
		statusText = (TextView) layout.findViewById(R.id.tv_update_title);
		typeface = FontUtil.getTypeface();
		statusText.setTypeface(typeface);
		((TextView) layout.findViewById(R.id.tv_spam_list)).setTypeface(typeface);
		((TextView) layout.findViewById(R.id.tv_block_set)).setTypeface(typeface);
		updateButton = (Button) layout.findViewById(R.id.btn_update);
		updateButton.setTypeface(typeface);
		// At this point emptyImage and progressLayout are not yet bound, so only the text, date
		// and button label are set; onResume later calls this again with every view in place.
		refreshUpdateStatus(context);
		
		loadingView=(RotateLoading)layout.findViewById(R.id.rotateloading);
		emptyImage=(ImageView) layout.findViewById(R.id.iv_update);
		refreshIcon=(ImageView) layout.findViewById(R.id.iv_check);
		progressLayout=(RelativeLayout) layout.findViewById(R.id.rl_check);
		final Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		updateButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no network only a toast appears. Otherwise the time is saved, the spinner
				// replaces the image, the request flag is set, and the real work starts one second
				// later.
				if(AppUtils.isNetworkAvailable(context)){
					// Saved before the update runs, so the "last update" line shows the moment of
					// the click, not the moment the update finishes.
					QuasaVelPrefs.setLastUpdateTime(context, System.currentTimeMillis());
					progressLayout.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.GONE);
					loadingView.start();
					refreshIcon.startAnimation(rotateAnim);
					QuasaVelPrefs.setUpdateRequested(context, true);
					
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							// If an update is already running, the pending flag is set instead of
							// dropping the request; startCheckUpdate is called in both cases.
							if(QuasaVelPrefs.isUpdating(context)){
								QuasaVelPrefs.setUpdatePending(context, true);
							}
							OfflineDataUpdater.startCheckUpdate(context);
							String ad_id=ConfigManager.getInstance(context).getAdId();
							// Without an ad id, no ad is preloaded.
							if(ad_id==null||"".equals(ad_id)){
								return;
							}
							//广告预加载
							loadNativeAd();
						}
						
					}, 1000);
				}else{
					Toast.makeText(context, R.string.search_desc, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		FrameLayout addLayout=(FrameLayout)layout.findViewById(R.id.fl_spam_list);
		FrameLayout settingLayout=(FrameLayout)layout.findViewById(R.id.fl_block_set);
		
		// Opens the block list with a fade transition.
		addLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("PrivateResource")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BlockListActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.abc_fade_in,
						R.anim.abc_fade_out);

			}
		});
		
		// Opens block settings with the same fade transition.
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BlockSettingActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.abc_fade_in,
						R.anim.abc_fade_out);

			}
		});
	}
	/**
	 * Reacts to update progress. A missing "isupdating" extra defaults to false and is treated as
	 * finished. While updating, the button shows loading text and ignores taps. When finished, the
	 * button is enabled again, the spinner stops, the status is refreshed and the success dialog
	 * opens.
	 */
	class OfflineDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) { 
			boolean isUpdating=intent.getBooleanExtra("isupdating", false);
			if(isUpdating){
				//显示下载中
				updateButton.setText(getResources().getString(R.string.header_hint_refresh_loading));
				updateButton.setClickable(false);
			}else{
				updateButton.setClickable(true);
				if(loadingView!=null&&loadingView.isStart()){
					loadingView.stop();
				}
				if(refreshIcon!=null){
					refreshIcon.clearAnimation();
					// progressLayout and emptyImage are bound together with refreshIcon in
					// initViews, so this one check covers all three.
					progressLayout.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
				}
				
				refreshUpdateStatus(context);
				// Uses the host activity rather than the receiver's context, because the
				// AlertDialog needs an activity window.
				showAdDialog(activity);
			}
		}
	}
	
	/**
	 * Requests one native ad with muted video. If a success dialog slot is waiting when the ad
	 * arrives, the ad is placed there at once; otherwise it stays in nativeAd for showAdDialog.
	 * Clicking the ad dismisses the success dialog.
	 */
	private void loadNativeAd(){
		AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_AD_UNIT_ID");
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
		    @Override
		    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
		    	if(AppLog.debugEnabled){
		    		AppLog.logError("jordan", "onUnifiedNativeAdLoaded");
		    	}
		    	try{
			    	// Stored first, so the ad is kept for a later dialog when no slot is open or
			    	// when inflating the view fails.
			    	nativeAd=unifiedNativeAd;
					NativeAdView adView = (NativeAdView) getLayoutInflater()
							.inflate(
									R.layout.aad_offline_result,
									null);
					AdViewUtil.populateNativeAdView(unifiedNativeAd,adView);
					if (adContainer != null) {
						if(AppLog.debugEnabled){
				    		AppLog.logError("jordan", "fl_junk");
				    	}
						adContainer.removeAllViews();
						adContainer.addView(adView);
						adContainer.setVisibility(View.VISIBLE);
						adDivider.setVisibility(View.VISIBLE);
						// Clearing both fields makes the slot single-use and stops showAdDialog
						// from placing the same ad again.
						adContainer = null;
						nativeAd = null;
					}
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		        
		    }
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
		.setStartMuted(true)
		.build();
		com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
		    .setVideoOptions(videoOptions)
		    .build();

		builder.withNativeAdOptions(adOptions);

		  AdListener adListener = new AdListener() {
		    @Override
		    public void onAdFailedToLoad(LoadAdError errorCode) {
		    	super.onAdFailedToLoad(errorCode);
		    	if(AppLog.debugEnabled){
		    	 AppLog.logError("jordan", "onAdFailedToLoad:"+errorCode.toString());
		    	}
		    }
		    @Override
		    public void onAdClicked() {
		    	super.onAdClicked();
		      //关闭广告窗口
		    	if(adDialog!=null){
			    	adDialog.dismiss();
		    	}
		    }
		};

		adLoader = builder.withAdListener(adListener).build();

		// Attaches an empty extras bundle keyed by the mediation adapter class.
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class,new Bundle()).build();
		adLoader.loadAd(adRequest);
	}
	
	/**
	 * Checks the number asynchronously and adds it only when it is not already blocked; the
	 * callback does nothing for a number already on the list. When collect is true, a successful
	 * add is also reported through CollectInfoUploader. A null or empty number shows the
	 * invalid-number toast instead.
	 */
	private void addBlockedNumber(final String name, final String number, final boolean collect){
        try{
			if(number!=null&&!"".equals(number)){
				BlockApi.checkBlocked(number, new BlockCallback(){

					@Override
					public void onResult(boolean result) {
						if(!result){
							BlockEntry entry = new BlockEntry();
							// Dashes are removed only in the stored entry: "555-123-4567" is saved
							// as "5551234567", while the upload below sends the number as passed
							// in.
							entry.setNumber(number.replace("-", ""));
							entry.setName(name);
							// Every entry added from this page carries the type "myblock".
							entry.setType("myblock");
							AppLog.logError("wjjjj", "add num:"+entry.toString());
							BlockApi.addBlocked(entry, new ApiCallback() {
								
								@Override
								public void onSuccess() {
									AnalyticsManager.getInstance().logEvent("add_blacklist");
									Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.blocked_to_list), Toast.LENGTH_SHORT).show();
									//上报屏蔽黑名单number
									if (collect) {
										// Only the blocked flag is "1"; the comment, report and
										// recording flags are sent as "0".
										CollectInfo collectInfo = new CollectInfo();
										collectInfo.setNumber(number);
										collectInfo.setUser_blocked("1");
										collectInfo.setUser_commented("0");
										collectInfo.setUser_reported("0");
										collectInfo.setUser_upload_recording("0");
										CollectInfoUploader.upload(EZCallApplication
												.getInstance(), collectInfo);
									}
								}
							});
						}
					}
					
				});
				
			}else{
				//no number
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
			}
			
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	@Override
	public void onClick(View v) {
		// Each branch closes the menu first, so it is not left open behind the dialog.
		switch (v.getId()) {
		case R.id.add_btn:
			//点击add
			closeFabMenu();
			showAddNumberDialog();
			break;
		case R.id.import_btn:
			//点击callLog
			closeFabMenu();
			showCallLogDialog();
			break;
		case R.id.export_btn:
			//点击contact
			closeFabMenu();
			showContactsDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a new adapter over the given list and the current callLogList each time.
	 */
	private void setCallLogAdapter(List calllogs) {
		callLogAdapter = new CallLogListAdapter(getActivity(), calllogs, callLogList);
		callLogList.setAdapter(callLogAdapter);
	}
	
	/**
	 * Shows the contacts picker over the current contacts list, then starts a fresh query whose
	 * handler replaces the list and resizes the view. Picking a row opens the edit dialog
	 * prefilled with that contact. Saving calls addBlockedNumber with collect false, while the
	 * call-log and manual paths pass true.
	 */
	private void showContactsDialog(){
		dialog = new com.rey.material.app.Dialog(getActivity(),R.style.score_dialog);
		dialog.setCancelable(true);
		((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
		// The content must be set before the list view can be looked up inside the dialog.
		dialog.setContentView(R.layout.listview_addblock_contact);
		dialog.setTitle(R.string.add_block_contact);
		dialog.show();
		dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.contentMargin(0);
		contactsList = (ListView) dialog.findViewById(R.id.list_addblock_contact);
		contactsAdapter = new ContactListAdapter(getActivity(), contacts, contactsList);
		contactsList.setAdapter(contactsAdapter);
		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses the list dialog before the edit dialog is built; onBuildDone then
				// repoints the field.
				dialog.dismiss();
				final ContactBean bean = (ContactBean) contacts.get(position);
				SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.score_dialog) {
					@Override
					public void onPositiveActionClicked(DialogFragment dialog) {
						EditText nameTextView = (DeletableEditText) dialog
								.getDialog().findViewById(
										R.id.edit_name);
						EditText numberTextView = (DeletableEditText) dialog
								.getDialog().findViewById(
										R.id.edit_number);
						String name = nameTextView.getText().toString();
						// Spaces are stripped here and dashes in addBlockedNumber, so "555
						// 123-4567" is stored as "5551234567".
						String number = numberTextView.getText().toString()
								.replaceAll(" ", "");
						addBlockedNumber(name, number, false);
						super.onPositiveActionClicked(dialog);
					}
					@Override
					protected void onBuildDone(Dialog mDialog) {
						EZInterceptFragment.this.dialog=mDialog;
						mDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						((android.widget.TextView) mDialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
						EditText nameTextView = (DeletableEditText) mDialog
								.findViewById(
										R.id.edit_name);
						EditText numberTextView = (DeletableEditText) mDialog
								.findViewById(
										R.id.edit_number);
						nameTextView.setTypeface(typeface);
						numberTextView.setTypeface(typeface);
						nameTextView.setText(bean.getName());
						numberTextView.setText(bean.getNumber());
						// Places the cursor after the prefilled number.
						numberTextView.setSelection(numberTextView.getText().length());
					}
					@Override
					public void onNegativeActionClicked(DialogFragment dialog) {
						super.onNegativeActionClicked(dialog);
					}
				};
				builder.contentView(R.layout.view_dialog_block_edit)
						.title(getResources().getString(R.string.add))
						.positiveAction(getResources().getString(R.string.save_small))
						.negativeAction(getResources().getString(R.string.cancel_dialog));
				// Shown through the parent fragment manager without a tag.
				DialogFragment.newInstance(builder).show(getParentFragmentManager(), null);
			}

		});
		// A new handler is created on each opening, bound to the activity's content resolver.
		contactsQueryHandler=new ContactsQueryHandler(getActivity().getContentResolver());
		queryContacts();
	}
	
	/**
	 * Same flow as the contacts picker, but over call-log rows. The name field is prefilled only
	 * when the cached name is non-empty, so unknown callers leave it blank. Saving reports the
	 * number (collect true).
	 */
	private void showCallLogDialog(){
		dialog = new com.rey.material.app.Dialog(getActivity(),R.style.score_dialog);
		dialog.setCancelable(true);
		((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
		dialog.setContentView(R.layout.listview_addblock_logs);
		dialog.setTitle(R.string.add_block_log);
		dialog.show();
		dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.contentMargin(0);
		callLogList = (ListView) dialog.findViewById(R.id.list_addblock_logs);
		// Bound at once over the existing callLogs, so earlier results appear while the new query
		// runs.
		setCallLogAdapter(callLogs);
		callLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				final CallLogBean bean = (CallLogBean) callLogs.get(position);
				SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.score_dialog) {
					@Override
					public void onPositiveActionClicked(DialogFragment dialog) {
						EditText nameTextView = (DeletableEditText) dialog
								.getDialog().findViewById(
										R.id.edit_name);
						EditText numberTextView = (DeletableEditText) dialog
								.getDialog().findViewById(
										R.id.edit_number);
						String name = nameTextView.getText().toString();
						String number = numberTextView.getText().toString()
								.replaceAll(" ", "");
						addBlockedNumber(name, number, true);
						super.onPositiveActionClicked(dialog);
					}
					@Override
					protected void onBuildDone(Dialog mDialog) {
						EZInterceptFragment.this.dialog=mDialog;
						mDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						((android.widget.TextView) mDialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
						EditText nameTextView = (DeletableEditText) mDialog
								.findViewById(
										R.id.edit_name);
						EditText numberTextView = (DeletableEditText) mDialog
								.findViewById(
										R.id.edit_number);
						nameTextView.setTypeface(typeface);
						numberTextView.setTypeface(typeface);
						if(bean.getName()!=null&&!"".equals(bean.getName())){
						nameTextView.setText(bean.getName());
						}
						numberTextView.setText(bean.getNumber());
						numberTextView.setSelection(numberTextView.getText().length());
					}
					@Override
					public void onNegativeActionClicked(DialogFragment dialog) {
						super.onNegativeActionClicked(dialog);
					}
				};
				builder.contentView(R.layout.view_dialog_block_edit)
						.title(getResources().getString(R.string.add))
						.positiveAction(getResources().getString(R.string.save_small))
						.negativeAction(getResources().getString(R.string.cancel_dialog));
				DialogFragment.newInstance(builder).show(getParentFragmentManager(), null);
			}

		});
		callLogQueryHandler=new CallLogQueryHandler(getActivity().getContentResolver());
		queryCallLog();
	}
	
	/**
	 * Opens a blank edit dialog for a number typed by hand; saving strips spaces and blocks the
	 * number with collect true.
	 */
	private void showAddNumberDialog(){
		SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.score_dialog) {
			@Override
			public void onPositiveActionClicked(DialogFragment dialog) {
				try {
					EditText nameTextView = (DeletableEditText) dialog
							.getDialog().findViewById(R.id.edit_name);
					EditText numberTextView = (DeletableEditText) dialog
							.getDialog().findViewById(R.id.edit_number);
					String name = nameTextView.getText().toString();
					String number = numberTextView.getText().toString()
							.replaceAll(" ", "");
					addBlockedNumber(name, number, true);
					super.onPositiveActionClicked(dialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			protected void onBuildDone(Dialog mDialog) {
				EZInterceptFragment.this.dialog=mDialog;
				mDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				((android.widget.TextView) mDialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
				EditText nameTextView = (DeletableEditText) mDialog
						.findViewById(R.id.edit_name);
				EditText numberTextView = (DeletableEditText) mDialog
						.findViewById(R.id.edit_number);
				nameTextView.setTypeface(typeface);
				numberTextView.setTypeface(typeface);
			}
			@Override
			public void onNegativeActionClicked(DialogFragment dialog) {
				super.onNegativeActionClicked(dialog);
			}
		};
		builder.contentView(R.layout.view_dialog_block_edit)
				.title(getResources().getString(R.string.add))
				.positiveAction(getResources().getString(R.string.save_small))
				.negativeAction(getResources().getString(R.string.cancel_dialog));
		DialogFragment.newInstance(builder).show(
				getParentFragmentManager(), null);
	}
	
	/**
	 * Builds callLogs from the call-log cursor, keeping one row per number and call type. A null
	 * or empty cursor leaves the previous list as it was. After that it resizes the list and
	 * closes the cursor.
	 */
	private class CallLogQueryHandler extends AsyncQueryHandler {

		public CallLogQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * 查询结束的回调函数
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {
			if (c != null && c.getCount() > 0) {
				callLogs.clear();
				dedupKeys.clear();
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String number = c.getString(c
							.getColumnIndex(CallLog.Calls.NUMBER));
					String name = c.getString(c
							.getColumnIndex(CallLog.Calls.CACHED_NAME));

					int callType = c.getInt(c
							.getColumnIndex(CallLog.Calls.TYPE));
					String photoId = c.getString(c
							.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

					// 确保相同号码，相同callType，同时只显示一个
					String dedupKey = number + callType;
					if (!dedupKeys.contains(dedupKey)) {
						dedupKeys.add(dedupKey);
						CallLogBean bean = new CallLogBean();
						bean.setNumber(number);
						bean.setName(name);

						if (photoId != null && !"".equals(photoId)) {
							bean.setPhotoId(photoId);
						}
						callLogs.add(bean);
					}
				}

				if (callLogs.size() > 0) {
					// Creates an adapter over the same list if none exists yet.
					if(callLogAdapter==null){
						setCallLogAdapter(callLogs);
					}
					callLogAdapter.notifyDataSetChanged();
					ViewGroup.LayoutParams params = callLogList.getLayoutParams();
					// The cap is 75% of the screen height: on a 1920 px display, 1440 px.
					int maxHeight = (int) (getActivity().getWindowManager()
							.getDefaultDisplay().getHeight()*0.75);
					// Up to 20 rows, the list is measured to fit its children and then capped;
					// above 20 rows it is set straight to the cap.
					if (callLogs.size() <= 20) {
						ViewUtil.setListViewHeightBasedOnChildren(callLogList);
						if(params.height>maxHeight){
							params.height = maxHeight;
							callLogList.setLayoutParams(params);
						}
					}else{
						params.height = maxHeight;
						callLogList.setLayoutParams(params);
					}
				}

			}
			// The handler owns the cursor, so it is closed here after use.
			super.onQueryComplete(token, cookie, c);
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Rebuilds contacts from the phone-number cursor. It clears the list first, so an empty result
	 * leaves it empty, and it skips rows without a display name.
	 */
	private class ContactsQueryHandler extends AsyncQueryHandler {

		public ContactsQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * 查询结束的回调函数
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {
			super.onQueryComplete(token, cookie, c);
			contacts.clear();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String number = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String name = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					String photoId = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
					int contactId = c
							.getInt(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					ContactBean bean = new ContactBean();
					bean.setContactId(contactId);
					bean.setNumber(number);
					if (photoId != null && !photoId.equals("")) {
						bean.setPhotoId(photoId);
					}

					// Rows with a null name are dropped, so only named contacts appear.
					if (name != null) {
						bean.setName(name);

						contacts.add(bean);
					}
				}

			}
			if (contacts.size() > 0) {
				contactsAdapter.notifyDataSetChanged();
				ViewGroup.LayoutParams params = contactsList.getLayoutParams();
				int maxHeight = (int) (getActivity().getWindowManager()
						.getDefaultDisplay().getHeight()*0.75);
				// Same sizing rule as the call log: measured up to 20 rows, capped at 75% of the
				// screen height.
				if (contacts.size() <= 20) {
					ViewUtil.setListViewHeightBasedOnChildren(contactsList);
					if(params.height>maxHeight){
						params.height = maxHeight;
						contactsList.setLayoutParams(params);
					}
				}else{
					params.height = maxHeight;
					contactsList.setLayoutParams(params);
				}
			}
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Queries every phone-number row, sorted by the primary sort key; a contact with two numbers
	 * appears twice. Token 0 and a null cookie are passed because the handler ignores both.
	 */
	private void queryContacts(){
		String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY,
                Phone.CONTACT_ID, Phone.DATA1,Phone.PHOTO_ID };
        Uri contactUri = Phone.CONTENT_URI;
        contactsQueryHandler.startQuery(0, null, contactUri, projection,null, null, Phone.SORT_KEY_PRIMARY);
	}
	
	/**
	 * The URI comes from CallLogUris. PHOTO_ID is requested under the Contacts column name, the
	 * same name the handler reads it back by.
	 */
	private void queryCallLog(){
		String[] projection = new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,ContactsContract.Contacts.PHOTO_ID};
		callLogQueryHandler.startQuery(0, null, CallLogUris.getCallLogUri(),
				projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	}
	
	/**
	 * Builds the update-success dialog and records its ad slot. A preloaded ad is placed at once;
	 * otherwise a new load starts only when a loader exists and is idle, and an ad that arrives
	 * later fills the slot through loadNativeAd.
	 */
	private void showAdDialog(Context context){
		try{
			View adView = LayoutInflater.from(context).inflate(R.layout.dialog_set_success, null);
			TextView titleText=adView.findViewById(R.id.success_title_text);
			titleText.setText(context.getResources().getString(R.string.offline_data_updated));
			ImageView closeImage=adView.findViewById(R.id.success_close_image);
			// Kept in a field so that loadNativeAd can fill it if the ad arrives after the dialog
			// is shown.
			adContainer = adView.findViewById(R.id.calllog_ad_container);
			adDivider=adView.findViewById(R.id.ad_divider);
			
			titleText.setTypeface(typeface);
			closeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//关闭ad
					if(adDialog!=null){
						adDialog.dismiss();
					}
				}
			});
			
			adDialog = new AlertDialog.Builder(context)
			   .setView(adView).setCancelable(true).show();
			if(nativeAd!=null){
				NativeAdView nativeAdView = (NativeAdView) getLayoutInflater()
						.inflate(
								R.layout.aad_offline_result,
								null);
				AdViewUtil.populateNativeAdView(nativeAd,
						nativeAdView);
				if (adContainer != null) {
					if(AppLog.debugEnabled){
						AppLog.logError("jordan", "ad has,show ad");
					}
					adContainer.removeAllViews();
					adContainer.addView(nativeAdView);
					adContainer.setVisibility(View.VISIBLE);
					adDivider.setVisibility(View.VISIBLE);
					adContainer = null;
				}
				// Cleared even when no slot was found, so a loaded ad is offered to one dialog at
				// most.
				nativeAd = null;
			}else{
				//检查广告是否正在加载
				if(adLoader!=null&&!adLoader.isLoading()){
					//重新加载广告
					loadNativeAd();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Updates the date line, button label, status text and progress visibility from preferences.
	 * Each view is null-checked because this can run before or during view binding, and any
	 * exception is printed rather than thrown.
	 */
	private void refreshUpdateStatus(Context context){
		try{
		long lastUpdateTime=QuasaVelPrefs.getLastUpdateTime(context);
		AppLog.logError("checkupdate", "lasttime:"+DateFormatUtil
				.format(new Date(lastUpdateTime)));
		if(updateTimeText!=null){
			// Zero means no update time was ever saved, so today's date is shown instead of the
			// 1970 epoch date that new Date(0) would give.
			if(lastUpdateTime==0){
				updateTimeText.setText(context.getResources().getString(R.string.lastupdate)+" "+DateFormatUtil
						.format(new Date()));
			}else{
				updateTimeText.setText(context.getResources().getString(R.string.lastupdate)+" "+DateFormatUtil
						.format(new Date(lastUpdateTime)));
			}
		}
		if(updateButton!=null){
			// The button reads "update" once offline data exists, and "enable block" before that.
			if(QuasaVelPrefs.hasOfflineData(context)){
				updateButton.setText(context.getResources().getString(R.string.update));
			}else{
				updateButton.setText(context.getResources().getString(R.string.enable_block));
			}
		}
		
		// While an update runs, the spinner layout replaces the idle image and the in-progress tip
		// is shown.
		if(QuasaVelPrefs.isUpdating(context)){
			if(statusText!=null){
				statusText.setText(context.getResources().getString(R.string.offlinedata_tip));
			}
			
			if(emptyImage!=null&&progressLayout!=null){
				progressLayout.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
			}
		}else{
			if(statusText!=null){
				statusText.setText(context.getResources().getString(R.string.offlinedata_tip_hou));
			}
			
			if(emptyImage!=null&&progressLayout!=null){
				progressLayout.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
			}
			
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
