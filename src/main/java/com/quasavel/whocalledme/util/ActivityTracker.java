package com.quasavel.whocalledme.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open missed-call and hang-up popups, so all of them can be closed at once (home key,
 * or a tap that opens the app).
 */
public class ActivityTracker {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void register(Activity activity) {
        add(activity);
    }

    public static void unregister(Activity activity) {
        remove(activity);
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
