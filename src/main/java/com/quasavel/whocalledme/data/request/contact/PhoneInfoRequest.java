package com.quasavel.whocalledme.data.request.contact;

import com.quasavel.whocalledme.main.EZCallApplication;

import app.lookup.NameLookup;
import app.lookup.StringCallback;

/**
 * The name the phone's contacts give a number (app.lookup.NameLookup), handed to the callback on
 * the main thread (null when no contact has the number).
 */
public class PhoneInfoRequest {

    public interface Callback {
        void onResult(String name);
    }

    public static void request(final String number, final Callback callback) {
        NameLookup.lookupName(EZCallApplication.getInstance(), number, new StringCallback() {
            @Override
            public void deliverName(String name) {
                callback.onResult(name);
            }
        });
    }
}
