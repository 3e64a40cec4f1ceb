/*
 * On a worker thread, writes the new time into the activity's selectedReminder, saves it through
 * the repository naming the reminder_time field, then posts UpdateReminderSuccessTask to the UI
 * thread.
 */
package com.quasavel.whocalledme.mvc.controller;

import m3.ReminderRepository;

class UpdateReminderTimeTask implements Runnable {
	final ReminderActivity reminderActivity;
	final long reminderTime;

	UpdateReminderTimeTask(ReminderActivity reminderActivity, long reminderTime) {
		this.reminderActivity = reminderActivity;
		this.reminderTime = reminderTime;
	}

	@Override
	public void run() {
		reminderActivity.selectedReminder.setReminder_time(reminderTime);
		ReminderRepository.getInstance().update(reminderActivity.selectedReminder, "reminder_time");
		reminderActivity.runOnUiThread(new UpdateReminderSuccessTask(this));
	}
}
