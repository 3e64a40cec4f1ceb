package com.quasavel.whocalledme.util;

import android.util.Log;

/**
 * Error-level logging under a tag.
 */
public class LogE {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Whether the screens write their debug messages; off in a release. */
    public static boolean enabled;
    public static boolean debugEnabled;

    /** Whether the theme screens write their debug messages; off in a release. */
    public static boolean DEBUG;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
