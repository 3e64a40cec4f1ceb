package util;

import android.content.Context;

import com.quasavel.whocalledme.util.AccountReset;

/** What the call screen does when the server rejects this install (status -20): reset the account. */
public class AdInitializer {
    public static void handleRejected(Context context) {
        AccountReset.reset(context);
    }
}
