package com.quasavel.whocalledme.util;

import android.util.Log;

/**
 * Error-level logging under a tag.
 */
public class LogE {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
