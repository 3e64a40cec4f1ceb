package util;

import com.quasavel.whocalledme.util.LogE;

/** LogE under the name the app-open ad manager uses. */
public class DebugLog extends LogE {
    /** Whether the call screen writes its debug lines. */
    public static boolean isDebug = com.quasavel.whocalledme.util.AppLog.debugEnabled;
}
