package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.adapter.ContactListAdapter;
import com.quasavel.whocalledme.bean.PersonaliseContact;

/** A ticked or unticked contact joins or leaves the ones the theme is saved for. */
class SelectItemListener implements ContactListAdapter.OnItemClickListener {
    private final SelectContactActivity activity;

    SelectItemListener(SelectContactActivity activity) {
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
