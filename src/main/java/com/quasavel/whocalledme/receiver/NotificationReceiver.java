/*
 * Handles taps on call notification actions. A decline action clears the notification, stops
 * ringing, declines the call through CallController and finishes PhoneCallActivity if an instance
 * exists. A speaker action only toggles the speaker. Any exception is printed and not rethrown.
 */
package com.quasavel.whocalledme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasavel.whocalledme.mvc.controller.PhoneCallActivity;

import h4.CallController;

import i4.CallScreenHelper;

import i4.DebugLog;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (DebugLog.enabled) {
                DebugLog.log("devlog", "action:" + intent.getAction());
            }
            // The controller is created on every broadcast, even when the action matches neither
            // branch.
            CallController callController = new CallController(context);
            if ("com.quasavel.whocalledme.DECLINE".equals(intent.getAction())) {
                CallScreenHelper.clearNotification(context);
                CallScreenHelper.stopRinging(context);
                callController.decline();
                if (PhoneCallActivity.getInstance() != null) {
                    PhoneCallActivity.getInstance().finish();
                }
            } else if ("com.quasavel.whocalledme.SPEAKER".equals(intent.getAction())) {
                callController.toggleSpeaker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
