/*
 * Turns each phone-call scene delivered by a start intent into caller-ID work. On ringing it
 * checks a blacklist and either ends the call or shows an overlay, and on dialing it shows an
 * overlay. On answer, miss or hang-up it closes the overlay, records timestamps and reports
 * numbers that are not in the contacts. Blacklist and contact lookups run on short-lived threads
 * and hand their results to MyHandler on the main thread, which finishes the work and usually
 * stops the service. Ringing stores the incoming time and answering stores the answer time in
 * shared preferences, and later scenes compute durations from them, so scenes must arrive in call
 * order.
 */
package com.quasavel.whocalledme.intercept;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.af;
import android.util.Log;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.EZDataHelper;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.HappyBase64;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.MobclickUtil;
import com.quasavel.whocalledme.util.ReportStrangerAsyncNew;
import com.quasavel.whocalledme.util.ServiceUtils;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.Utils;
import com.lidroid.xutils.a_2;
import com.lidroid.xutils.db.sqlite.d;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PhoneSceneService extends Service {

	private String incomingNumber;
	private final static int COMINGRING=120;
	private final static int COMINGMISSCALLED=121;
	private final static int STRANGECALLSCATIS=122;
	/**
	 * Scene code taken from the start intent: 1 ringing, 2 outgoing, 3 answered, 4 missed, 5
	 * answered call hung up, 6 outgoing call hung up; 0 means nothing to do.
	 */
	private int  whereSence;
	private EZDataHelper dataHelper;
	private  a_2 dbUtilshis;
	/**
	 * Milliseconds between the stored incoming time and the missed-call event, set in
	 * incomingMissColled and read by the handler for the report; e.g. ringing stored at 10,000 and
	 * missed at 25,500 gives 15,500, reported as "15".
	 */
	private  long internalDate=0;
	/**
	 * Receives lookup results from the worker threads and holds the service only weakly, so a
	 * queued message does not keep a stopped service alive; the message is dropped once the
	 * service has been collected.
	 */
	private static class MyHandler extends Handler {
		WeakReference<PhoneSceneService> reference;

		MyHandler(PhoneSceneService o) {
			if (reference == null)
				reference = new WeakReference<PhoneSceneService>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			final PhoneSceneService RV = reference.get();
			super.handleMessage(msg);
			if (RV == null) {
				return;
			}
			int what = msg.what;
			switch (what) {
			// Ringing result: a blacklisted number is hung up only when blocking is enabled,
			// otherwise the incoming overlay is shown; the service stops in both branches.
			case COMINGRING:
				String num 		= msg.getData().getString("num");
				boolean 
				isInBlackList 	= msg.getData().getBoolean("isInBlackList");
				if(SharedPreferencesConfig.GetEnalble_Block(RV.getApplicationContext())&&isInBlackList){
					Utils.endCall(RV.getApplicationContext());
					MobclickAgent.a(RV.getApplicationContext(), "block_list");
					RV.stopSelf();
				}else{
					MobclickUtil.setUnknownIncoming(RV.getApplicationContext());
					RV.showInComingWindow(RV.getApplicationContext(), num);
					RV.stopSelf();
				}
				break;
			// Missed-call result: only non-contacts are reported, with judge "0", the ring length
			// and the incoming time in seconds, and "0" as talk time. The service was already
			// stopped by incomingMissColled.
			case COMINGMISSCALLED:
				String num2 		= msg.getData().getString("num");
				boolean isContact 		= msg.getData().getBoolean("get_contact_exist");
				if(!isContact){
					
					RV.reportStranger(RV.getApplicationContext(),num2,"0",RV.internalDate/1000+"",SharedPreferencesConfig.GetIncomingTime(RV.getApplicationContext())/1000+"","0");
					MobclickUtil.setUnknownMissed(RV.getApplicationContext());
				}
				break;
			// Answered result: the answer time is saved only for non-contacts, and
			// incomingAnsweredHangUp later uses it to split ring time from talk time.
			case STRANGECALLSCATIS:
				final  boolean isContact2= msg.getData().getBoolean("get_contact_exist2");
				if(!isContact2){
					SharedPreferencesConfig.SetAnswerTime(EZCallApplication.getInstance(), System.currentTimeMillis());
					MobclickUtil.setUnknownAnswer(RV.getApplicationContext());
				}
				if(SharedPreferencesConfig.GetIsSpam(RV.getApplicationContext())){
					MobclickUtil.setIsSpamAnswered(RV.getApplicationContext());
				}
				RV.stopSelf();
				break;
			}

		}

	}

	/**
	 * Built while the service object is constructed, which Android does on the main thread, so the
	 * no-argument Handler binds to the main looper and results from worker threads are handled
	 * there.
	 */
	private Handler handler = new MyHandler(this);
	
	/**
	 * Sends nothing without a network connection, or when the number, uid, app version, country
	 * code or signature is null or empty. The JSON holds the device system version under
	 * "version", while the app version name goes to ReportStrangerAsyncNew separately. The JSON
	 * text passes through HappyBase64 before it is handed to the task. Any exception is printed
	 * and the report is dropped.
	 */
	private void reportStranger(final Context c, final String stranger_tel_number, String judge,String duration,String time,String caller_time) {
		try {
			if(Utils.CheckNetworkConnection(c)){
				
				String stranger_tel_number_encode = stranger_tel_number;
				String os = "android";
				String uid = Utils.getUID(EZCallApplication.getInstance());
				String version = Utils.getVersionName(EZCallApplication.getInstance());
				String cc = EZSingletonHelper.getCurrentCode(EZCallApplication.getInstance()).getCountry_code();
				String signature = Utils.getStampCollectBig(EZCallApplication.getInstance(), uid);
				String re = Utils.getPhoneModel();
				String model = re;
				String systemversion = Utils.getSystemVersion();
				String ip = Utils.getHostIP();
				String user_number = Utils.getLocalNumber(c);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cc", cc);
				jsonObject.put("tel_number", stranger_tel_number_encode);
				jsonObject.put("judge", judge);
				jsonObject.put("user_number", user_number);
				jsonObject.put("version", systemversion);
				jsonObject.put("device", model);
				jsonObject.put("uid", uid);
				jsonObject.put("ip", ip);
				jsonObject.put("duration",duration);
				jsonObject.put("time",time);
				jsonObject.put("caller_time",caller_time);
 
				LogE.e("report_stranger", "jsonObject:" + jsonObject.toString());
				
				String data = jsonObject.toString();
				data = HappyBase64.happy_base64_encode(data);
				
				if(stranger_tel_number != null && !"".equals(stranger_tel_number)
						&& uid != null && !"".equals(uid)
						&& version != null && !"".equals(version)
						&& cc != null && !"".equals(cc)
						&& signature != null && !"".equals(signature)
						){
					ReportStrangerAsyncNew reportStranger_if = new ReportStrangerAsyncNew(stranger_tel_number_encode, os, uid, version, cc,
							signature,data);
					// From API 11, execute() runs tasks one after another, so the thread pool is
					// used to keep this report from waiting behind other AsyncTasks.
					if (Build.VERSION.SDK_INT >= 11) {
						reportStranger_if.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						reportStranger_if.execute();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//来电就去查询这个号码是否在黑名单中
	private void inComingRingingToDo(final Context my_context,final String incomingnumber){
		// Stored before anything else, because the missed and answered hang-up scenes measure
		// their durations from this time.
		SharedPreferencesConfig.SetIncomingTime(my_context, System.currentTimeMillis());
		// No number was delivered: the call is ended when unknown-number blocking is on, otherwise
		// the overlay is shown and showWindow takes its empty-number branch.
		if (incomingnumber == null || "".equals(incomingnumber) || incomingnumber.isEmpty()) {
			MobclickAgent.a(my_context, "unknown_number_call");
			if(SharedPreferencesConfig.GetEnalble_Unknown_Number(my_context)){
				MobclickAgent.a(my_context, "unknown_number_call_blocked");
				Utils.endCall(my_context);
				stopSelf();
				return;
			}else{
				showInComingWindow(my_context,incomingnumber);
				stopSelf();
				return;
			}
			
		}else {
			if(dataHelper==null){
				dataHelper=new EZDataHelper(my_context);
			}
			// The blacklist lookup runs off the main thread; its result returns as COMINGRING,
			// where the call is blocked or shown and the service stops.
			new Thread(){
				public void run() {
					super.run();
					boolean isInBlackList=dataHelper.isInBlackList(incomingnumber);
					Message msg=handler.obtainMessage();
					msg.what=COMINGRING;
					Bundle b=new Bundle();
					b.putString("num",incomingnumber);
					b.putBoolean("isInBlackList",isInBlackList);
					msg.setData(b);
					handler.sendMessage(msg);
					
				};
			}.start();
		}
	}
	
	
	
	//主动拨出去的号码应该显示浮窗的
	private void makeAcallToDo(final Context my_context,final String number_outcoming) {
	
		if (SharedPreferencesConfig.GetShowXuanfu(EZCallApplication.getInstance())) {
			if (number_outcoming != null && !"".equals(number_outcoming)) {
					if(SharedPreferencesConfig.GetHasJingPin(my_context)){
						// With GetHasJingPin set, the overlay appears 800 ms later. The runnable
						// uses the application instance because whtaToDo stops the service as soon
						// as this method returns.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showOutWindow(EZCallApplication.getInstance(), number_outcoming, 0);
							}
						}, 800);
					}else{
						showOutWindow(my_context, number_outcoming, 0);
					}
				}
		}
		
	}
	
	
	//拨出的电话挂断
	private void makeCallHangUp(final Context my_context,final String number_incoming){
		
		if (OverlayView.mOverlay != null) {
			closeWindow(EZCallApplication.getInstance());
		}
		
		Utils.updateCallLogs(my_context);
		String incoming =number_incoming;
		if (incoming != null && incoming.equals("")) {

		}
		
	}
	
	//接听来电时查询号码是否存在于通讯录
	private void incomingAnswing(final Context my_context,final String incomingnumber){
		// Answering removes the ringing overlay if one is showing.
		if (OverlayView.mOverlay != null) {
			closeWindow(EZCallApplication.getInstance());
		}
		// A non-empty number is checked against the contacts on a worker thread and finished in
		// STRANGECALLSCATIS; an empty number just stops the service.
		if (incomingnumber != null && !"".equals(incomingnumber)) {
			new Thread(){
				public void run() {
					super.run();
					boolean isContact=Utils.get_contact_exist(my_context, incomingnumber);
					Message msg=handler.obtainMessage();
					msg.what=STRANGECALLSCATIS;
					Bundle b=new Bundle();
					b.putBoolean("get_contact_exist2",isContact);
					msg.setData(b);
					handler.sendMessage(msg);
				};
			}.start();
		} else {
			stopSelf();
		}
	}
	
	
	//订阅的broadcast中传过来的state就是拨号相关的状态
	//当前为响铃状态，那么来电就是未接，那么拨号记录已经产生，就可以进行数据统计了
	private void incomingMissColled(final Context my_context,final String incomingnumber){
		if (OverlayView.mOverlay != null) {
			closeWindow(EZCallApplication.getInstance());
		}
		Utils.updateCallLogs(my_context);
		String incoming = incomingnumber;
		if (incoming == null || incoming.equals("")) {
			this.stopSelf();
		}else {
			//缺失通话记录
			internalDate=System.currentTimeMillis()-SharedPreferencesConfig.GetIncomingTime(my_context);
			new Thread(){
				public void run() {
					super.run();
					boolean isContact=Utils.get_contact_exist(my_context, incomingnumber);
					Message msg=handler.obtainMessage();
					msg.what=COMINGMISSCALLED;
					Bundle b=new Bundle();
					b.putString("num",incomingnumber);
					b.putBoolean("get_contact_exist",isContact);
					msg.setData(b);
					handler.sendMessage(msg);
				};
			}.start();

			// A non-null result from the dbUtilshis lookup, keyed on old_tel_number equal to the
			// missed number, is the only way this method reaches showMissDialog.
			EZSearchContacts ezci = null;
			try {
				ezci = (EZSearchContacts) dbUtilshis.a(d.a(EZSearchContacts.class).a(
						"old_tel_number", "=", incomingnumber));
				if (ezci!=null) {
					showMissDialog(my_context,1,internalDate, incomingnumber);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// The notification is posted for each non-empty missed number, and the service stops
			// without waiting for the contact check on the worker thread.
			ShowMissedNoti(EZCallApplication.getInstance(), incomingnumber);
			this.stopSelf();
		}
	}
	
	
	
	/**
	 * For an answered non-contact, the ring length, the incoming time and the talk time are
	 * reported in seconds. For example, incoming at 100,000 ms, answered at 108,000 and hung up at
	 * 168,000 gives "8", "100" and "60". The answer time is then reset to 0.
	 */
	private void incomingAnsweredHangUp(final Context my_context,final String incomingnumber){
		Utils.updateCallLogs(my_context);
        String incoming = incomingnumber;
        if (incoming != null && !"".equals(incoming)) {
			String getContactName;
			try {
				getContactName = Utils.getContactName(my_context, incomingnumber);
				if (getContactName == null || "".equals(getContactName)) {
					long looktime=SharedPreferencesConfig.GetAnswerTime(EZCallApplication.getInstance());
					reportStranger(my_context,incomingnumber, "1",(looktime-SharedPreferencesConfig.GetIncomingTime(my_context))/1000+"",SharedPreferencesConfig.GetIncomingTime(my_context)/1000+"",(System.currentTimeMillis()-looktime)/1000+"");
					SharedPreferencesConfig.SetAnswerTime(EZCallApplication.getInstance(), 0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void closeWindow(Context c) {
		OverlayView.hide(c);
	}
	/**
	 * The fourth argument to OverlayView.show is 1 for a number with no contact name, 0 for a
	 * contact (passed with its name) and 3 for a null or empty number. The first two are shown
	 * only when their own preference, GetShowXuanfu or GetShowXuanfuC, is set.
	 */
	private void showWindow(Context my_context,String incomingnumber, int type) {
		MobclickAgent.a(my_context, "showcaller");
		MobclickAgent.a(my_context, "incoming");
		if(incomingnumber != null && !"".equals(incomingnumber)){
			String getContactName;
			getContactName = Utils.getContactName(my_context,incomingnumber);
			if (getContactName == null || "".equals(getContactName)) {
				MobclickAgent.a(my_context, "incoming_not_contact");
				if (SharedPreferencesConfig
						.GetShowXuanfu(my_context)) {
					OverlayView.show(EZCallApplication.getInstance(), incomingnumber, type,1,"");
					MobclickAgent.a(my_context, "showfloat");
				}else{
					MobclickAgent.a(my_context, "show_close_is_unknow");
				}
			}else{
				MobclickAgent.a(my_context, "incoming_contact");
				if (SharedPreferencesConfig.GetShowXuanfuC(my_context)) {
					OverlayView.show(EZCallApplication.getInstance(), incomingnumber, type,0,getContactName);
					MobclickAgent.a(my_context, "showfloat");
				}else{
					MobclickAgent.a(my_context, "show_close_is_contact");
				}
			}
		}else{
			OverlayView.show(EZCallApplication.getInstance(), incomingnumber, type,3,"");
		}
	}
	/**
	 * Nothing is shown unless GetShowXuanfu is set; the optional 800 ms delay follows the same
	 * rule as makeAcallToDo.
	 */
	private void showInComingWindow(final Context my_context,final String incomingnumber) {
		if (SharedPreferencesConfig.GetShowXuanfu(my_context)) {
			if(SharedPreferencesConfig.GetHasJingPin(my_context)){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showWindow(my_context, incomingnumber, 1);
					}
				}, 800);
			}else{
				showWindow(my_context, incomingnumber, 1);
			}
		}
	}
	/**
	 * Follows showWindow for outgoing calls but has no empty-number branch, because makeAcallToDo
	 * only passes non-empty numbers.
	 */
	private void showOutWindow(Context my_context,String number_outcoming, int type) {
		MobclickAgent.a(my_context, "showcaller");
		MobclickAgent.a(my_context, "outgoing");
		String getContactName;
		getContactName = Utils.getContactName(my_context,number_outcoming);
		if (getContactName == null || "".equals(getContactName)) {
			MobclickAgent.a(my_context, "outgoing_unkonwn");
			if (SharedPreferencesConfig
					.GetShowXuanfu(my_context)) {
				MobclickAgent.a(my_context, "showfloat_outgoing");
				OverlayView.show(EZCallApplication.getInstance(), number_outcoming, type,1,"");
			}else{
				MobclickAgent.a(my_context, "show_close_is_unknow");
			}
		}else{
			MobclickAgent.a(my_context, "outgoing_contact");
			if (SharedPreferencesConfig.GetShowXuanfuC(my_context)) {
				MobclickAgent.a(my_context, "showfloat_outgoing");
				OverlayView.show(EZCallApplication.getInstance(), number_outcoming, type,0,getContactName);
			}else{
				MobclickAgent.a(my_context, "show_close_is_contact");
			}
		}
	}
	/**
	 * The dialog is raised only when its preference is on, the number is not blocked (blocking off
	 * or not blacklisted), the number has no contact name and GetShowXuanfu is set. When the
	 * preference is off, only the analytics event is sent.
	 */
	private void showMissDialog(Context mContext,int iswhere,long time, String num) {
		if (SharedPreferencesConfig.GetShowMissDialog(mContext)) {
			EZDataHelper dataHelper=new EZDataHelper(mContext);
			if (!SharedPreferencesConfig.GetEnalble_Block(mContext)
					|| !dataHelper.isInBlackList(num)) {
				String content = Utils
						.getContactName(mContext, num);
				if (content==null||"".equals(content)) {
					if (SharedPreferencesConfig.GetShowXuanfu(mContext)) {
						Log.e("wjjj", "显示的未接来电弹窗");
						ServiceUtils.setMissedDialog(mContext, iswhere, 0, num, time);
					}
				}
			} 
		}else{
			MobclickAgent.a(mContext, "showmissed_close");
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void ShowMissedNoti(Context context, String num) {
		try {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("missedcall", true);
            
            // Tapping opens MainActivity with "missedcall" set. Request code 1 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for every missed call.
            PendingIntent contentIntent = PendingIntent.getActivity(context,1,
                    notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            af.d mBuilder = new af.d(
                    context);

            if (num != null && !num.equals("")) {
                String name = Utils.getContactName(context, num);
                // With no contact name the raw number becomes the title.
                if (name == null) {
                    name = num;
                }
                // With more than one missed call, the count replaces the name; e.g. a count of 3
                // gives "3 " followed by the missed_calls string.
                if (Utils.readMissCall(context) > 1) {
                    name = Utils.readMissCall(context) + " "
                            + context.getResources().getString(R.string.missed_calls);
                }
                if(SharedPreferencesConfig.GetIsSpam(context))
                	mBuilder.a(context.getResources().getString(R.string.is_spam_tip));
                else
                	mBuilder.a(context.getResources().getString(R.string.missed_call));
                // The spam flag is cleared once read, so the next missed-call notification starts
                // unflagged.
                SharedPreferencesConfig.SetIsSpam(context, false);
                EZDataHelper dataHelper=new EZDataHelper(context);
                
                if(SharedPreferencesConfig.GetEnalble_Block(context)&&dataHelper.isInBlackList(num)){
                	mBuilder.a(context.getResources().getString(R.string.block_noti)); 
                }
                
                mBuilder.b(name).a(contentIntent)
                        .c(context.getResources().getString(R.string.missed_call))
                        .a(System.currentTimeMillis()).a(false).b(Notification.DEFAULT_ALL)
                        .b(true);
                try {
					// Version-specific builder settings sit in their own try block, so a failure
					// here still lets the notification be posted.
					if(Build.VERSION.SDK_INT >= 16){
						mBuilder.c(Notification.PRIORITY_DEFAULT);
					}
                	if(Build.VERSION.SDK_INT >= 21 ){
                		mBuilder.a(R.drawable.msg_icon);
                	}else{
                		mBuilder.a(R.drawable.ic_launcher36);
                		mBuilder.a(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                	}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mNotificationManager != null) {
                    // The fixed id 1 makes each new missed-call notification replace the previous
                    // one.
                    mNotificationManager.notify(1, mBuilder.a());
                }
            }
        } catch (Exception e) {
        	e.getMessage();
        }
	}
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			
			// Reuses the database handle held by EZCallApplication; incomingMissColled queries it
			// for scene 4.
			if (dbUtilshis == null) {
				dbUtilshis = EZCallApplication.dbUtilshis;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no scene, so the service just stops.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		whereSence = intent.getIntExtra("telephonering_sence", 0);
		incomingNumber = intent.getStringExtra("telephonering_num");
		// Scene 0, the default when the extra is missing, runs nothing.
		if (whereSence != 0) {
			whtaToDo(whereSence,incomingNumber);
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Scenes 2, 5 and 6 finish synchronously and are stopped here. Scenes 1, 3 and 4 stop
	 * themselves inside their own methods or in the handler after the lookup.
	 */
	private void whtaToDo(int whereSence,final String incomingnumber) {
		this.whereSence = 0;
		switch (whereSence) {
			case 1:
				inComingRingingToDo(getApplicationContext(), incomingnumber);
				break;

			case 2:
				makeAcallToDo(getApplicationContext(), incomingnumber);
				this.stopSelf();
				break;

			case 3:
				incomingAnswing(getApplicationContext(), incomingnumber);
				break;
			case 4:
				incomingMissColled(getApplicationContext(), incomingnumber);
				break;
			case 5:
				incomingAnsweredHangUp(getApplicationContext(), incomingnumber);
				this.stopSelf();
				break;
			case 6:
				makeCallHangUp(getApplicationContext(), incomingnumber);
				this.stopSelf();
				break;
		}
	}
}
