package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.util.ContactComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sorts the queried contacts by letter (off the main thread), then shows them, with those that
 * already have a theme ticked.
 */
class ContactsQueryRunnable implements Runnable {
    private final SelectContactActivity activity;

    ContactsQueryRunnable(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<PersonaliseContact> sorted = new ArrayList<>(activity.contacts);
        Collections.sort(sorted, new ContactComparator());
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.sortedContacts = sorted;
                activity.contacts.clear();
                activity.contacts.addAll(sorted);
                for (PersonaliseContact contact : sorted) {
                    for (PersonaliseContact themed : activity.pendingContacts) {
                        if (contact.getNumber().equals(themed.getNumber())) {
                            activity.selectedContacts.add(contact);
                            activity.adapter.selectedItems.add(contact);
                        }
                    }
                }
                activity.adapter.refresh();
            }
        });
    }
}
