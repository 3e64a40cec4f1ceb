package com.quasavel.whocalledme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasavel.whocalledme.util.ActivityTracker;

/**
 * Registered by the missed-call popups for ACTION_CLOSE_SYSTEM_DIALOGS: when the user presses home
 * or opens the recent apps, the open popups close.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    private static final String KEY_REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(KEY_REASON);
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            ActivityTracker.finishAll();
        }
    }
}
