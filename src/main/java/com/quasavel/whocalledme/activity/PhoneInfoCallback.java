package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.data.request.contact.PhoneInfoRequest;

/** Shows the caller's contact name, when the phone's contacts have one. */
class PhoneInfoCallback implements PhoneInfoRequest.Callback {
    private final CallActivity activity;

    PhoneInfoCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String name) {
        if (name != null && !"".equals(name)) {
            activity.nameView.setText(name);
        }
    }
}
