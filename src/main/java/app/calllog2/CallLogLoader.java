/*
 * Starts a CallLogQueryTask for the given cursor on a newly created cached thread pool; any start
 * failure is only printed.
 */
package app.calllog2;

import android.database.Cursor;

import java.util.concurrent.Executors;

public class CallLogLoader {
    public static void loadCallLogs(Cursor cursor, CallLogListener listener) {
        try {
            new CallLogQueryTask(cursor, listener).executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
