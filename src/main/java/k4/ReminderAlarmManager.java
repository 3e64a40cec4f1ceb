package k4;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quasavel.whocalledme.main.EZCallApplication;

/**
 * Sets and cancels the AlarmManager alarm of a call reminder. The alarm's request code is the
 * reminder's; when it fires, ReminderReceiver shows the reminder.
 */
public class ReminderAlarmManager {
    private static ReminderAlarmManager instance;

    public static synchronized ReminderAlarmManager getInstance() {
        if (instance == null) {
            instance = new ReminderAlarmManager();
        }
        return instance;
    }

    private PendingIntent pendingIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(ReminderReceiver.EXTRA_REQUEST_CODE, requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void setAlarm(long time, int requestCode) {
        Context context = EZCallApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, requestCode));
    }

    public void cancelAlarm(int requestCode) {
        Context context = EZCallApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, requestCode));
    }
}
