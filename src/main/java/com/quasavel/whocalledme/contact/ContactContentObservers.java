/*
 * Turns each content change notification into a message with what 911 and a fixed string object.
 * The message is sent to the Handler the observer was built with, and onChange itself runs on that
 * Handler's thread.
 */
package com.quasavel.whocalledme.contact;

import android.database.ContentObserver;
import android.os.Handler;

import com.quasavel.whocalledme.util.LogE;

public class ContactContentObservers extends ContentObserver {
    private static String TAG = "ContentObserver";
    private int CONTACT_CHANGE = 0x00000000 + 911;
    private Handler mHandler;

    public ContactContentObservers(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        LogE.e(TAG, "the contacts has changed");
        mHandler.obtainMessage(CONTACT_CHANGE, "gaibian").sendToTarget();
    }
}
