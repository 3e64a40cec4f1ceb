package util;

import android.content.Context;

import com.quasavel.whocalledme.util.EventStats;

/** The token-search counters under the names the call screen uses (see EventStats). */
public class CallListAdapter {
    public static void countTokenSearch(Context context) {
        EventStats.recordSearchBuyu(context);
    }

    public static void countTokenSearchSuccess(Context context) {
        EventStats.recordSearchBuyuOk(context);
    }
}
