/*
 * Starts a call-log load task for the given cursor and listener on AsyncTask's thread pool.
 */
package calllog;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * 工具类：处理加载通话记录数据
 */
public class CallLogLoader {

    /**
     * 加载通话记录
     * @param cursor 光标
     * @param listener 监听
     */
    public static void load(Cursor cursor, CallLogLoadListener listener) {
        try {
            // The pool executor lets several loads run at once, and start errors are only printed.
            new CallLogLoadTask(cursor, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
