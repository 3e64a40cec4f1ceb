package com.quasavel.whocalledme.mvc.controller;

import com.quasavel.whocalledme.bean.ReminderBean;

import java.util.List;

import k4.PhoneNumberFormatter;

import m3.ReminderRepository;

/**
 * Runs on a pool thread. Uses the contact fields set when a contact was picked in
 * ReminderActivity.
 */
class AddReminderTask implements Runnable {
	final ReminderActivity reminderActivity;
	final boolean updateExisting;
	final long reminderTime;

	AddReminderTask(ReminderActivity reminderActivity, boolean updateExisting, long reminderTime) {
		this.reminderActivity = reminderActivity;
		this.updateExisting = updateExisting;
		this.reminderTime = reminderTime;
	}

	@Override
	public void run() {
		try {
			// Updating hands off to UpdateReminderTimeTask, which edits selectedReminder instead
			// of inserting a row.
			if (updateExisting) {
				reminderActivity.updateReminderTime(reminderTime);
			}else{
				List list = ReminderRepository.getInstance().getReminders();
				// The code is one above the highest stored code, so it never repeats a saved
				// reminder's: saved codes 2 and 3 give 4. With none saved, the field keeps its
				// current value, 1 on a fresh activity.
				if (list != null && list.size() > 0) {
					for (Object saved : list) {
						reminderActivity.requestCode = Math.max(reminderActivity.requestCode, ((ReminderBean) saved).getRequest_code() + 1);
					}
				}
				ReminderBean entity = new ReminderBean();
				entity.setReminder_time(reminderTime);
				entity.setNumber(reminderActivity.selectedNumber);
				entity.setFormat_number(PhoneNumberFormatter.format(reminderActivity.selectedNumber));
				entity.setRequest_code(reminderActivity.requestCode);
				entity.setName(reminderActivity.selectedName);
				entity.setContact_id(reminderActivity.selectedContactId);
				ReminderRepository.getInstance().add(entity);
				reminderActivity.runOnUiThread(new AddReminderSuccessTask(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
