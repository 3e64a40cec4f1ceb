package search;

import android.os.Handler;
import android.os.Looper;

import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.ExecutorSingleton;

import app.database.EzSearchContactsDao;

/**
 * Finds the stored lookup result (EZSearchContacts) for a number off the main thread, and hands
 * it to the callback on the main thread.
 */
public class ContactSearchManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void search(final String number, final ContactSearchCallback callback) {
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                EZSearchContacts found = null;
                try {
                    found = EzSearchContactsDao.get().findByOldTelNumber(number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final EZSearchContacts result = found;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
