package com.quasavel.whocalledme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.ServiceBinder;

/**
 * The app's background service. EZCallApplication starts it (before O) or binds it and calls
 * startWork() (O and later); either way it ends up a started service that stays running, and the
 * system restarts it if it is killed.
 */
public class MyService extends Service {

    private final ServiceBinder binder = new ServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Turns the bound service into a started one, so it keeps running once the Application
     * unbinds right after this call.
     */
    public void startWork() {
        try {
            startService(new Intent(getApplicationContext(), MyService.class));
        } catch (Exception e) {
            // Background start limits: the service then lives only while bound.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
