/*
 * Runs on the UI thread once AddReminderTask has stored a new reminder: it schedules the alarm
 * under the activity's requestCode, which is the code just saved, then toasts, logs an event and
 * reloads the list.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.widget.Toast;

import com.quasavel.whocalledme.R;

import k4.Analytics;
import k4.ReminderAlarmManager;

class AddReminderSuccessTask implements Runnable {
	final AddReminderTask addTask;

	AddReminderSuccessTask(AddReminderTask addReminderTask) {
		addTask = addReminderTask;
	}

	@Override
	public void run() {
		ReminderAlarmManager.getInstance().setAlarm(addTask.reminderTime, addTask.reminderActivity.requestCode);
		Toast.makeText(addTask.reminderActivity.getApplicationContext(), addTask.reminderActivity.getResources().getString(R.string.reminder_added), Toast.LENGTH_LONG).show();
		Analytics.getInstance().logEvent("reminder_call_set");
		addTask.reminderActivity.loadReminders();
	}
}
