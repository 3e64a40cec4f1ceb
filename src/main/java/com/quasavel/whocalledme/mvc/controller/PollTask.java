/*
 * Timer task whose every run asks the guide activity to check overlay permission.
 */
package com.quasavel.whocalledme.mvc.controller;

import java.util.TimerTask;

class PollTask extends TimerTask {
    final EZGuideTipsActivity activity;

    PollTask(EZGuideTipsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.checkOverlayPermission();
    }
}
