package com.quasavel.whocalledme.activity;

import android.view.View;

import com.quasavel.whocalledme.R;

/** Back on the contact picker: closes it without saving. */
class SelectBackClickListener implements View.OnClickListener {
    private final SelectContactActivity activity;

    SelectBackClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.right_out);
    }
}
