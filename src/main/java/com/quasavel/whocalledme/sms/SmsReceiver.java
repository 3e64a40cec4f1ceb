/*
 * Listens for the SMS_RECEIVED broadcast and rebuilds SmsMessage objects from the "pdus" extra. It
 * reads the body, sender and timestamp of the first PDU only. It passes them to SmsSceneService as
 * extras, then sends an "sms_receiver" broadcast. Any other action, a missing bundle or an empty
 * PDU array does nothing.
 */
package com.quasavel.whocalledme.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	public SmsReceiver() {
		Log.e("sms", "new SmsReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("sms", "接收");
		String ACTION = intent.getAction();
		SmsMessage smsMessage[] = null;
		try {
			if (SMS_RECEIVED.equals(ACTION)) {
				Log.e("sms", "sms received!");
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// 获取SMS数据pdu
					Object[] pdus = (Object[]) bundle.get("pdus");
					if (pdus != null) {
						smsMessage = new SmsMessage[pdus.length];
						for (int i = 0; i < pdus.length; i++) {
							byte[] pdu = (byte[]) pdus[i];
							// createFromPdu is given each raw PDU byte array, one per message
							// part.
							smsMessage[i] = SmsMessage.createFromPdu(pdu);
						}
						// Only the first part is read, so for a message split over several PDUs
						// the body holds just its first segment.
						if (smsMessage.length > 0) {
							// 解析短信
							String msgBody = smsMessage[0].getMessageBody();
							String msgAddress = smsMessage[0].getOriginatingAddress();
							long msgDate = smsMessage[0].getTimestampMillis();
							Log.e("sms", "message from: " + msgAddress + ", message body: " + msgBody + ", message date: " + msgDate);
							// 触发短信查询服务
							Intent it = new Intent(context, SmsSceneService.class);
							it.putExtra("msgBody", msgBody);
							it.putExtra("msgAddress", msgAddress);
							it.putExtra("msgDate", msgDate);
							context.startService(it);
							// 广播通知已收到短信
							Intent intent1 = new Intent();
							intent1.setAction("sms_receiver");
							context.sendBroadcast(intent1);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("sms", "Exception : " + e);
		}
	}
}
