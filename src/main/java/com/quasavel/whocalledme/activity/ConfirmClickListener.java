package com.quasavel.whocalledme.activity;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.db.PersonaliseContactManager;

/**
 * Confirm on the contact picker: the ticked contacts get the theme, the change is announced
 * (DATA_UPDATE_ACTION) and the picker closes. Nothing ticked or no theme: nothing happens.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final SelectContactActivity activity;

    ConfirmClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.homeInfo == null || activity.selectedContacts.isEmpty()) {
            return;
        }
        for (PersonaliseContact contact : activity.selectedContacts) {
            contact.setHomeInfo(activity.homeInfo);
        }
        PersonaliseContactManager.getInstance().saveContacts(activity.selectedContacts);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.quasavel.whocalledme.DATA_UPDATE_ACTION"));
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.right_out);
    }
}
