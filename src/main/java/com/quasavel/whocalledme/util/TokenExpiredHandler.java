package com.quasavel.whocalledme.util;

import android.content.Context;

/** AccountReset under the name the incoming-call theme screen uses on status -20. */
public class TokenExpiredHandler extends AccountReset {

    public static void handle(Context context) {
        reset(context);
    }
}
