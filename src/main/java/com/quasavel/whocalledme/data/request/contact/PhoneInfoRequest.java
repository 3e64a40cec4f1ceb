package com.quasavel.whocalledme.data.request.contact;

import android.os.Handler;
import android.os.Looper;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ExecutorSingleton;

/**
 * The name the phone's contacts give a number, read off the main thread and handed to the
 * callback on the main thread (null when no contact has the number).
 */
public class PhoneInfoRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResult(String name);
    }

    public static void request(final String number, final Callback callback) {
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                String name = null;
                try {
                    name = AppUtils.getContactName(EZCallApplication.getInstance(), number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = name;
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
