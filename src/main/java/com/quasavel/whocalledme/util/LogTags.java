package com.quasavel.whocalledme.util;

/**
 * Log tags the call popups and number screens write under.
 */
public class LogTags {
    /** The call popups (missed, answered, hang-up) and the call service. */
    public static final String TAG = "callscene";
    /** The unknown-number screen. */
    public static final String UNKNOWN_DETAIL = "unknown_detail";
}
