package block;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.BlockRecordStore;

import java.util.ArrayList;

import app.callerid.BlockEntry;
import callback.ApiCallback;
import t2.BlockApiCallback;

/**
 * The block list as the screens use it: check, add and remove numbers, and read or change the
 * block list and the block log. Entries persist in BlockRecordStore; callbacks are answered on
 * the calling thread once the store has been changed.
 */
public class BlockApi {
    /** load/modify list types: the block log, and the block list. */
    public static final int LIST_LOG = 1;
    public static final int LIST_BLOCK = 2;
    /** modify actions: change an entry, delete an entry. */
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;

    protected static BlockRecordStore store() {
        return new BlockRecordStore(EZCallApplication.getInstance());
    }

    public static void checkBlocked(String number, BlockCallback callback) {
        boolean blocked = store().isInBlackList(number);
        if (callback != null) {
            callback.onResult(blocked);
        }
    }

    public static void isBlocked(String number, BlockCallback callback) {
        checkBlocked(number, callback);
    }

    public static void addBlock(BlockEntry entry, ApiCallback callback) {
        long id = store().addBlack(entry);
        if (callback != null) {
            if (id != -1) {
                callback.onSuccess();
            }
            callback.onComplete();
        }
    }

    public static void addBlocked(BlockEntry entry, ApiCallback callback) {
        addBlock(entry, callback);
    }

    public static void block(BlockEntry entry, ApiCallback callback) {
        addBlock(entry, callback);
    }

    public static void submitBlock(BlockEntry entry, ApiCallback callback) {
        addBlock(entry, callback);
    }

    public static void unblock(String number, ApiCallback callback) {
        BlockRecordStore store = store();
        boolean listed = store.isInBlackList(number);
        store.deleteBlackByNumber(number);
        if (callback != null) {
            if (listed) {
                callback.onSuccess();
            }
            callback.onComplete();
        }
    }

    public static void removeBlocked(String number, ApiCallback callback) {
        unblock(number, callback);
    }

    /** Reads the block list (LIST_BLOCK) or the block log (LIST_LOG), newest first. */
    public static void load(int listType, BlockApiCallback callback) {
        ArrayList<BlockEntry> entries = listType == LIST_LOG ? store().getBlockLog() : store().getBlackList();
        if (callback != null) {
            callback.onResult(entries);
        }
    }

    /** Saves a changed entry (ACTION_EDIT) or deletes it (ACTION_DELETE), then answers with the list it is in. */
    public static void modify(int action, BlockEntry entry, BlockApiCallback callback) {
        BlockRecordStore store = store();
        if (action == ACTION_DELETE) {
            if (entry.isLogEntry()) {
                store.deleteBlockLog(entry);
            } else {
                store.deleteBlack(entry);
            }
        } else if (action == ACTION_EDIT && !entry.isLogEntry()) {
            store.updateBlack(entry);
        }
        if (callback != null) {
            callback.onResult(entry.isLogEntry() ? store.getBlockLog() : store.getBlackList());
        }
    }
}
