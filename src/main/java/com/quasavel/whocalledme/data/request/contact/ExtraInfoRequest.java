package com.quasavel.whocalledme.data.request.contact;

import search.ContactSearchCallback;
import search.ContactSearchManager;

/**
 * The lookup answer kept for a number (area, tag, report count), found by search.ContactSearchManager
 * and handed to the callback on the main thread (null when the number was never looked up).
 */
public class ExtraInfoRequest {

    public interface Callback extends ContactSearchCallback {
    }

    public static void request(final String number, final Callback callback) {
        ContactSearchManager.search(number, callback);
    }
}
