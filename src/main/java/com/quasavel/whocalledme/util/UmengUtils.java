package com.quasavel.whocalledme.util;

/**
 * Names of the Umeng analytics events, and the counters kept alongside them.
 */
public class UmengUtils {

    /** A call was ticked in the spam group of the scan result. */
    public static final String SPAMCHECKED = "spam_checked";

    /** How often spam checkboxes were ticked or unticked since the app started. */
    public static int clickcheckbox = 0;
}
