package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.PhoneCallActivity;
import com.quasavel.whocalledme.receiver.NotificationReceiver;

/**
 * The call notification of the in-call screen: an incoming one (answer opens the call screen,
 * decline goes to NotificationReceiver) that rings, and an ongoing one (hang up, speaker). Each
 * show replaces the one shown before under the same id.
 */
public class CallScreenHelper {
    public static final int INCOMING_ID = 7101;
    public static final int ONGOING_ID = 7102;
    private static final String CHANNEL_ID = "call_screen";
    private static Ringtone ringtone;

    public static void showIncoming(Context context, String title, Bitmap avatar) {
        Intent answer = new Intent(context, PhoneCallActivity.class);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra("is_answer", true);
        NotificationCompat.Builder builder = builder(context, title, avatar)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(screen(context), true)
                .addAction(0, context.getString(R.string.call_answer),
                        PendingIntent.getActivity(context, 1, answer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(R.string.call_decline), action(context, "com.quasavel.whocalledme.DECLINE"));
        manager(context).notify(INCOMING_ID, builder.build());
        startRinging(context);
    }

    public static void showOngoing(Context context, String title, Bitmap avatar) {
        dismissIncoming(context);
        NotificationCompat.Builder builder = builder(context, title, avatar)
                .setOngoing(true)
                .addAction(0, context.getString(R.string.call_hang_up), action(context, "com.quasavel.whocalledme.DECLINE"))
                .addAction(0, context.getString(R.string.call_speaker), action(context, "com.quasavel.whocalledme.SPEAKER"));
        manager(context).notify(ONGOING_ID, builder.build());
    }

    public static void dismissIncoming(Context context) {
        stopRinging(context);
        manager(context).cancel(INCOMING_ID);
    }

    public static void dismissOngoing(Context context) {
        manager(context).cancel(ONGOING_ID);
    }

    public static void clearNotification(Context context) {
        manager(context).cancel(INCOMING_ID);
        manager(context).cancel(ONGOING_ID);
    }

    /** The last call has ended: nothing may ring any more. */
    public static void handleCallEnded(Context context) {
        stopRinging(context);
    }

    public static void cleanUp(Context context) {
        stopRinging(context);
        clearNotification(context);
    }

    public static void stopRinging(Context context) {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    private static void startRinging(Context context) {
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    private static NotificationCompat.Builder builder(Context context, String title, Bitmap avatar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.call_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setLargeIcon(avatar)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(screen(context));
    }

    private static PendingIntent screen(Context context) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent action(Context context, String action) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
