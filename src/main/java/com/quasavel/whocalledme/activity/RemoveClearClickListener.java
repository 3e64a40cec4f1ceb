package com.quasavel.whocalledme.activity;

import android.view.View;

/** The clear button deletes the ticked contacts' themes. */
class RemoveClearClickListener implements View.OnClickListener {
    private final RemoveContactActivity activity;

    RemoveClearClickListener(RemoveContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSelectedContacts();
    }
}
