package com.quasavel.whocalledme.activity;

import android.view.View;

import com.quasavel.whocalledme.R;

/** Back on the remove screen: closes it with the slide-out. */
class RemoveBackClickListener implements View.OnClickListener {
    private final RemoveContactActivity activity;

    RemoveBackClickListener(RemoveContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.right_out);
    }
}
