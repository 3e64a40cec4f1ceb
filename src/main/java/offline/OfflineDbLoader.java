package offline;

import android.content.Context;

import com.quasavel.whocalledme.util.OfflineDataUpdater;

/** Starts the check for a newer offline spam database (paccheupda.php) and its download. */
public class OfflineDbLoader {

    public static void load(Context context) {
        OfflineDataUpdater.startCheckUpdate(context);
    }
}
