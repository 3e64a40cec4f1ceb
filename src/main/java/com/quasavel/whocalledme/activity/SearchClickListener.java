package com.quasavel.whocalledme.activity;

import android.view.View;

/** Deselect-all on the contact picker: unticks every contact. */
class SearchClickListener implements View.OnClickListener {
    private final SelectContactActivity activity;

    SearchClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedContacts.clear();
        activity.adapter.selectedItems.clear();
        activity.adapter.refresh();
    }
}
