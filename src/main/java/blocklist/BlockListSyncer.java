package blocklist;

import android.content.Context;

/**
 * Records that the block list has been synced with the server (the time of the last sync, in the
 * preferences file "block_list_sync").
 */
public class BlockListSyncer {

    public static void sync(Context context) {
        context.getSharedPreferences("block_list_sync", Context.MODE_PRIVATE).edit()
                .putLong("last_sync", System.currentTimeMillis()).apply();
    }
}
