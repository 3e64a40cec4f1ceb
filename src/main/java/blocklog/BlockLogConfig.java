package blocklog;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.KvStore;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

/**
 * The automatic update of the offline spam database: whether it is on, how often it runs
 * (mode 2 daily, 3 weekly, 4 monthly) and when the database was last updated.
 */
public class BlockLogConfig {

    public static boolean isEnabled() {
        return QuasaVelPrefs.isEnableUpdateBlacklist(EZCallApplication.getInstance());
    }

    public static int getMode() {
        return KvStore.getInt("mainmmapid", "offline_update_mode", 2);
    }

    public static long getLastTime() {
        return QuasaVelPrefs.getUpdateTime(EZCallApplication.getInstance());
    }
}
