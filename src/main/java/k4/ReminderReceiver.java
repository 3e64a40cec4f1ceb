package k4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.ReminderBean;

import m3.ReminderRepository;

/**
 * Receives a reminder's alarm and shows it as a notification: call back the name and number
 * stored under the alarm's request code. A tap opens the dialer with the number.
 */
public class ReminderReceiver extends BroadcastReceiver {
    public static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String CHANNEL_ID = "call_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
        ReminderBean reminder = ReminderRepository.getInstance().getReminderByRequestCode(requestCode);
        if (reminder == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.call_reminder), NotificationManager.IMPORTANCE_HIGH));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reminder.getNumber()));
        PendingIntent content = PendingIntent.getActivity(context, requestCode, dial, PendingIntent.FLAG_IMMUTABLE);
        String name = reminder.getName() != null ? reminder.getName() : reminder.getFormat_number();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.call_reminder))
                .setContentText(reminder.getName() != null ? name + " " + reminder.getFormat_number() : name)
                .setContentIntent(content)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
