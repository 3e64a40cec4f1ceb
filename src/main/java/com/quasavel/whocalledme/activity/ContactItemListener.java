package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.adapter.ContactListAdapter;
import com.quasavel.whocalledme.bean.PersonaliseContact;

/** A ticked or unticked row of the remove screen joins or leaves the contacts to delete. */
class ContactItemListener implements ContactListAdapter.OnItemClickListener {
    private final RemoveContactActivity activity;

    ContactItemListener(RemoveContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(PersonaliseContact contact, boolean selected) {
        if (selected) {
            activity.selectedContacts.add(contact);
        } else {
            activity.selectedContacts.remove(contact);
        }
    }
}
