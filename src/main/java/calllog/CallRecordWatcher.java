package calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.quasavel.whocalledme.util.ExecutorSingleton;

/** Reads the date of the newest call in the call log off the main thread and hands it on. */
public class CallRecordWatcher {

    public static void watch(final Context context, final CallRecordListener listener) {
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                long date = 0;
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        date = cursor.getLong(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                listener.onLatestCallTime(date);
            }
        });
    }
}
