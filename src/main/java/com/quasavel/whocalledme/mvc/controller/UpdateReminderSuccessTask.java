/*
 * Runs on the UI thread after UpdateReminderTimeTask has saved a new time: it sets the alarm again
 * under the reminder's existing request code, shows the same toast and logs the same event as
 * adding, and reloads the list.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.widget.Toast;

import com.quasavel.whocalledme.R;

import k4.Analytics;
import k4.ReminderAlarmManager;

class UpdateReminderSuccessTask implements Runnable {
	final UpdateReminderTimeTask updateTask;


	UpdateReminderSuccessTask(UpdateReminderTimeTask updateReminderTimeTask) {
		updateTask = updateReminderTimeTask;
	}

	@Override
	public void run() {
		try {
			ReminderAlarmManager.getInstance().setAlarm(updateTask.reminderTime, updateTask.reminderActivity.selectedReminder.getRequest_code());
			Toast.makeText(updateTask.reminderActivity.getApplicationContext(), updateTask.reminderActivity.getResources().getString(R.string.reminder_added), Toast.LENGTH_LONG).show();
			Analytics.getInstance().logEvent("reminder_call_set");
			updateTask.reminderActivity.loadReminders();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
