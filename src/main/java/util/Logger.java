package util;

import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.LogE;

/**
 * LogE under the name the permission request screen uses; debug tells whether its debug lines
 * are written.
 */
public class Logger extends LogE {
    public static boolean debug = AppLog.debugEnabled;

    public static void log(String tag, String msg) {
        e(tag, msg);
    }
}
