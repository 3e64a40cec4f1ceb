/*
 * Runs 500 ms after ContactQueryCallback found no contact name. It queries missed calls through
 * MissedCallHelper with the originating listener's context and call type.
 */
package com.quasavel.whocalledme.service;

import android.util.Log;

import com.quasavel.whocalledme.util.MissedCallHelper;

class ShowMissedPopupSecond implements Runnable {
    final ContactQueryCallback callback;

    ShowMissedPopupSecond(ContactQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MissedCallPopupListener listener = callback.listener;
        MissedCallHelper.queryMissedCalls(listener.context, listener.callType);
        Log.e("wjjj", "显示的未接来电联系人弹窗" );
    }
}
