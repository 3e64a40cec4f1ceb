package com.quasavel.whocalledme.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.sms.MessageBoxListActivity;
import com.quasavel.whocalledme.sms.SmsReceiveActivity;

/**
 * What the app shows for an SMS whose sender the server tags: the popup (SmsReceiveActivity) and
 * a notification that opens the sender's thread (MessageBoxListActivity).
 */
public class SmsUtils {

    private static final String CHANNEL_ID = "sms";

    public static void ShowSmsView(Context context, String number, String content, long date, String type_label,
            String thread_id) {
        Intent intent = new Intent(context, SmsReceiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("number", number);
        intent.putExtra("content", content);
        intent.putExtra("date", date);
        intent.putExtra("type_lable", type_label);
        intent.putExtra("thread_id", thread_id);
        context.startActivity(intent);
    }

    public static void ShowSmsNoti(Context context, String number, String content, long date, String type_label,
            String thread_id) {
        SMSBean smsBean = new SMSBean();
        smsBean.setAddress(number);
        smsBean.setMsg_snippet(content);
        smsBean.setDate(date);
        smsBean.setThread_id(thread_id);
        smsBean.setType_label(type_label);
        smsBean.setType_label_show(Utils.getLabel(context, type_label));
        Intent intent = new Intent(context, MessageBoxListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", smsBean);
        intent.putExtra("push_click", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, number.hashCode(), intent,
                Utils.getPendingIntentFlags());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sms), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(number + " " + smsBean.getType_label_show())
                .setContentText(content)
                .setWhen(date)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(number.hashCode(), builder.build());
    }
}
