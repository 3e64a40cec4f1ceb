package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.ReminderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import m3.ReminderRepository;

/** A call reminder: pick a contact, a custom time one minute ahead; the alarm fires and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks the one contact and a custom time one minute ahead; the reminder is saved. */
    private static void addReminderOneMinuteAhead() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data", "display_name", "Ann Fowler", "sort_key", "ann",
                "contact_id", 7, "data1", "+1 415-555-0142");
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        activity.findViewById(R.id.float_button).performClick();
        waitFor(() -> activity.contacts.size() == 1);
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reminderOneMinuteAheadFiresAndShows() throws Exception {
        addReminderOneMinuteAhead();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        waitFor(() -> shadowAlarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getScheduledAlarms().get(0);
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 60_000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Ann Fowler"));
    }

    @Test
    public void aReminderAddedAfterADeletionTakesACodeNoSavedReminderHas() throws Exception {
        // a saved reminder whose code is one above the count, as when an earlier one was deleted
        ReminderBean saved = new ReminderBean();
        saved.setName("Bo Lee");
        saved.setNumber("4155550100");
        saved.setRequest_code(ReminderRepository.getInstance().getReminders().size() + 2);
        ReminderRepository.getInstance().add(saved);
        int before = ReminderRepository.getInstance().getReminders().size();
        addReminderOneMinuteAhead();
        waitFor(() -> ReminderRepository.getInstance().getReminders().size() == before + 1);
        java.util.Set<Integer> codes = new java.util.HashSet<>();
        for (ReminderBean reminder : ReminderRepository.getInstance().getReminders()) {
            assertTrue(codes.add(reminder.getRequest_code()));
        }
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
