package util;

import android.content.Context;

import com.quasavel.whocalledme.util.KvStore;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

/**
 * QuasaVelPrefs under the name the call screen uses; the call screen's own counters and the token
 * ("buyu") search state under the names it gives them, in the same store.
 */
public class PrefsStore extends QuasaVelPrefs {
    /** 1 stops the name-or-spam counters from growing. */
    public static int getCountingState(Context context) {
        return KvStore.getInt("mainmmapid", "counting_state", 0);
    }

    public static int getSearchListCount(Context context) {
        return KvStore.getInt("mainmmapid", "search_list_count", 0);
    }

    public static void setSearchListCount(Context context, int count) {
        KvStore.putInt("mainmmapid", "search_list_count", count);
    }

    /** True while the server has suspended lookups for this install. */
    public static boolean isSearchSuspended() {
        return KvStore.getBoolean("mainmmapid", "search_suspended", false);
    }

    public static void setIsSpam(Context context, boolean spam) {
        KvStore.putBoolean("mainmmapid", "is_spam", spam);
    }

    public static long getTokenSearchTime(Context context) {
        return getBuyuEnabledTime(context);
    }

    public static void setTokenSearchTime(Context context, long time) {
        setBuyuEnabledTime(context, time);
    }

    public static boolean isTokenSearchMax(Context context) {
        return isBuyuTokenMax(context);
    }

    public static void setTokenSearchLimited(Context context, boolean limited) {
        setBuyuTokenMax(context, limited);
    }
}
