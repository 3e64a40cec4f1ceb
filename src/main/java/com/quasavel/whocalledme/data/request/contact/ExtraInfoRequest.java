package com.quasavel.whocalledme.data.request.contact;

import android.os.Handler;
import android.os.Looper;

import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.ExecutorSingleton;

import app.database.EzSearchContactsDao;

/**
 * The lookup answer kept for a number (area, tag, report count), read off the main thread and
 * handed to the callback on the main thread (null when the number was never looked up).
 */
public class ExtraInfoRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResult(EZSearchContacts contact);
    }

    public static void request(final String number, final Callback callback) {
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
