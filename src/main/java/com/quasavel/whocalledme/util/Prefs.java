package com.quasavel.whocalledme.util;

import android.content.Context;

/**
 * QuasaVelPrefs under the name the activity/ screens use.
 */
public class Prefs extends QuasaVelPrefs {

    /**
     * The language the user picked, the one SwitchLanguageActivity stores.
     */
    public static String getLanguage(Context context) {
        return getSwitchLanguage(context);
    }

    /** The time (ms) before which no token search runs; the one the caller-ID window keeps. */
    public static long getTokenTime(Context context) {
        return getBuyuEnabledTime(context);
    }

    /** True once the server said the token searches are used up. */
    public static boolean isTokenMax(Context context) {
        return isBuyuTokenMax(context);
    }

    /** The last lookup found spam. */
    public static void setSpamFound(Context context, boolean found) {
        KvStore.putBoolean("mainmmapid", "spam_found", found);
    }

    /** The last lookup found a result (spam or a name). */
    public static void setResultFound(Context context, boolean found) {
        KvStore.putBoolean("mainmmapid", "result_found", found);
    }

    /** 1 stops the spam-or-name counters from growing. */
    public static int getCountFlag(Context context) {
        return KvStore.getInt("mainmmapid", "count_flag", 0);
    }

    /** How many lookups found spam, for the search list. */
    public static int getSearchListCount(Context context) {
        return KvStore.getInt("mainmmapid", "search_list_count", 0);
    }

    public static void setSearchListCount(Context context, int count) {
        KvStore.putInt("mainmmapid", "search_list_count", count);
    }
}
