/*
 * Turns telephony broadcasts into the six call scenes and starts PhoneSceneService with a scene
 * code and a number. onReceive keeps the number from the new-outgoing-call broadcast and closes
 * the floating caller view when the screen turns off during a dialed call. It also maps
 * phone-state strings to 0 idle, 1 ringing and 2 off-hook before calling onCallStateChanged. That
 * method compares the new state with the previous one to tell ringing, answering, dialing, missing
 * and hanging up apart.
 */
package com.quasavel.whocalledme.intercept;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.service.PhoneSceneService;

import app.callerid.FloatCallerView;
import app.callerid.FloatWindowBase;

public class PhoneStateReceiver extends BroadcastReceiver {
	/**
	 * Static so the values survive from one receiver instance and broadcast to the next.
	 */
	private static boolean isIncoming = false;
	private static boolean outGoingFlag = false;
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static int state = 0;
	private String stateChange;
	private String coming_num;
	private static String outgoing_num;
	private static String midNum=null;
	private Context my_context;

	private void closeWindow(Context c) {
		FloatCallerView.removeFloatView(c);
	}

	public void onCallStateChanged(final int state,
			final String incomingNumber, final String outgoingNumber) {
		// Repeated broadcasts of the same state are ignored; e.g. a second RINGING broadcast does
		// not start scene 1 again.
		if (lastState == state)
			return;
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				//来电
				midNum=incomingNumber;
				isIncoming = true;
				Intent intent_ringing=new Intent(my_context,PhoneSceneService.class);
				intent_ringing.putExtra("telephonering_sence", 1);
				intent_ringing.putExtra("telephonering_num", incomingNumber);
				my_context.startService(intent_ringing);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 摘机（拨打电话 接听状态）
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					isIncoming = true;
					Intent intent_answerging=new Intent(my_context,PhoneSceneService.class);
					intent_answerging.putExtra("telephonering_sence", 3);
					intent_answerging.putExtra("telephonering_num", midNum);
					my_context.startService(intent_answerging);
				} else {
					isIncoming = false;
					outGoingFlag = true;
					midNum=outgoingNumber;
					Intent intent_a=new Intent(my_context,PhoneSceneService.class);
					intent_a.putExtra("telephonering_sence", 2);
					intent_a.putExtra("telephonering_num",outgoingNumber);
					my_context.startService(intent_a);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 空闲（挂断电话）
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					Intent intent_ringingmiss=new Intent(my_context,PhoneSceneService.class);
					intent_ringingmiss.putExtra("telephonering_sence", 4);
					intent_ringingmiss.putExtra("telephonering_num", midNum);
					my_context.startService(intent_ringingmiss);
					midNum=null;
				} else if (isIncoming) {
					Intent intent_IncomingAnswered=new Intent(my_context,PhoneSceneService.class);
					intent_IncomingAnswered.putExtra("telephonering_sence",5);
					intent_IncomingAnswered.putExtra("telephonering_num", midNum);
					my_context.startService(intent_IncomingAnswered);
					midNum=null;
				} else {
					// 本地挂断
					outGoingFlag = false;
					Intent intent_outCallingHangUP=new Intent(my_context,PhoneSceneService.class);
					intent_outCallingHangUP.putExtra("telephonering_sence",6);
					intent_outCallingHangUP.putExtra("telephonering_num", midNum);
					my_context.startService(intent_outCallingHangUP);
					midNum=null;
				}
				break;
		}
		lastState = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		my_context = context;
		
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			if (intent.getExtras() != null) {
				outgoing_num = intent.getExtras().getString(
						Intent.EXTRA_PHONE_NUMBER);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (outGoingFlag) {
				if (FloatWindowBase.instance != null) {
					closeWindow(EZCallApplication.getInstance());
				}
			}
		} else {
			if (intent.getExtras() != null) {
				stateChange = intent.getExtras().getString(
						TelephonyManager.EXTRA_STATE);
				coming_num = intent.getExtras().getString(
						TelephonyManager.EXTRA_INCOMING_NUMBER);
			}

			// The codes equal TelephonyManager's CALL_STATE_IDLE, RINGING and OFFHOOK values,
			// which onCallStateChanged switches on. When extras are missing, the previous static
			// state is reused.
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateChange)) {
				// 拨号挂断,离开通话，静止当前界面。这时先判断之前的状态是否来电还是主动拨号
				state = 0;
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateChange)) {
				// 来电接听或者本机拨号时会触发此处
				state = 2;
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateChange)) {
				// 来电响铃
				state = 1;
			}
			onCallStateChanged(state, coming_num, outgoing_num);
		}
	}

}
