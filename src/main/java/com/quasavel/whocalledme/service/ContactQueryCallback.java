/*
 * Receives the name lookup result for a missed call and, when isShowXuanFuBlacklist is on,
 * schedules the missed-call query 500 ms later. ShowMissedPopupFirst runs for a number with a
 * contact name and ShowMissedPopupSecond otherwise.
 */
package com.quasavel.whocalledme.service;

import app.lookup.StringCallback;

import android.os.Handler;

import com.quasavel.whocalledme.util.QuasaVelPrefs;

class ContactQueryCallback implements StringCallback {
    final MissedCallPopupListener listener;

    ContactQueryCallback(MissedCallPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliverName(String name) {
        if (name != null && !"".equals(name)) {
            if (QuasaVelPrefs.isShowXuanFuBlacklist(listener.context)) {
                // The no-argument Handler binds to the calling thread's Looper, so deliverName has
                // to run on a thread that has one.
                Handler h = new Handler();
                h.postDelayed(new ShowMissedPopupFirst(this), 500);
            }
        } else {
            if (QuasaVelPrefs.isShowXuanFuBlacklist(listener.context)) {
                Handler h = new Handler();
                h.postDelayed(new ShowMissedPopupSecond(this), 500);
            }
        }
    }
}
