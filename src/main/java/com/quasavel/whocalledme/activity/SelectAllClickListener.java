package com.quasavel.whocalledme.activity;

import android.view.View;

/** Select-all on the contact picker: ticks every contact listed. */
class SelectAllClickListener implements View.OnClickListener {
    private final SelectContactActivity activity;

    SelectAllClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedContacts.clear();
        activity.selectedContacts.addAll(activity.contacts);
        activity.adapter.selectedItems.clear();
        activity.adapter.selectedItems.addAll(activity.contacts);
        activity.adapter.refresh();
    }
}
