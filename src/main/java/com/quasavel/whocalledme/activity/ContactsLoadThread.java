package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.db.PersonaliseContactManager;

/**
 * Reads the contacts that already have a theme (pendingContacts, shown ticked), then has the
 * phone's contacts queried from the main thread.
 */
class ContactsLoadThread extends Thread {
    private final SelectContactActivity activity;

    ContactsLoadThread(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingContacts = PersonaliseContactManager.getInstance().getContacts();
        activity.handler.post(activity.loadRunnable);
    }
}
