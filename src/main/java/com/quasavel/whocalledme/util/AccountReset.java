package com.quasavel.whocalledme.util;

import android.content.Context;

/**
 * Drops the uid this install is known by to the lookup server (the one AppUtils.getUid keeps in
 * the "app_identity" preferences), so the next request goes out under a new one. Runs when the
 * server answers status -20 (it no longer takes the uid) and when the permission intro is done.
 */
public class AccountReset {

    public static void reset(Context context) {
        context.getApplicationContext().getSharedPreferences("app_identity", Context.MODE_PRIVATE)
                .edit().remove("uid").apply();
    }

    public static void resetAccount(Context context) {
        reset(context);
    }
}
