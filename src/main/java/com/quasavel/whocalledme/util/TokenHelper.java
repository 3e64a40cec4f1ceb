package com.quasavel.whocalledme.util;

import android.content.Context;

/** EventStats under the name the incoming-call theme screen uses for the token search count. */
public class TokenHelper extends EventStats {

    /** Counts one more token search (the second lookup of a number the first could not name). */
    public static void addTokenCount(Context context) {
        recordSearchBuyu(context);
    }
}
