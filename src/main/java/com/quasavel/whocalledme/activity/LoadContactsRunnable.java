package com.quasavel.whocalledme.activity;

/** Starts the query of the phone's contacts. */
class LoadContactsRunnable implements Runnable {
    private final SelectContactActivity activity;

    LoadContactsRunnable(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryContacts();
    }
}
