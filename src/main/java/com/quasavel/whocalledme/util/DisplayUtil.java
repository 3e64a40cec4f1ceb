package com.quasavel.whocalledme.util;

import android.content.Context;

/**
 * ViewUtil under the name the older screens use, with their dp-to-pixel name.
 */
public class DisplayUtil extends ViewUtil {

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
