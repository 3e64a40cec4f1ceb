package com.quasavel.whocalledme.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The app's notification listener. Once the user grants notification access, the system binds
 * it and keeps the app's process around; StartActivityTest disables and re-enables the component
 * so the system binds it again. It reads no notification.
 */
public class NLService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
