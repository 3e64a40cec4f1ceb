package com.quasavel.whocalledme.activity;

import com.quasavel.whocalledme.data.request.contact.ExtraInfoRequest;
import com.quasavel.whocalledme.model.EZSearchContacts;

/** Shows the area and tag an earlier lookup of the caller's number gave. */
class ExtraInfoCallback implements ExtraInfoRequest.Callback {
    private final CallActivity activity;

    ExtraInfoCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(EZSearchContacts contact) {
        if (contact == null) {
            return;
        }
        if (contact.getBelong_area() != null && !"".equals(contact.getBelong_area())) {
            activity.locationView.setText(contact.getBelong_area());
        }
        if (contact.getType_label() != null && !"".equals(contact.getType_label())) {
            activity.tagView.setText(contact.getType_label());
        }
    }
}
