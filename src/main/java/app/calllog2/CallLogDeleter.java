/*
 * Removes call-log rows through the content resolver on AsyncTask's shared thread pool, matching
 * either by phone number or by row id. Each public static method builds one private task and
 * starts it. The task checks WRITE_CALL_LOG in the background, deletes only when that permission
 * is granted, and then calls the DeleteCallback's onDeleted on the main thread. The callback fires
 * whether or not anything was deleted, because permission refusal and delete exceptions are
 * swallowed and every task returns an empty string.
 */
package app.calllog2;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.CallLogUris;

import java.util.List;

import app.system.PermissionHelper;

public class CallLogDeleter {
    /**
     * Deletes, for each bean in the list, every call-log row whose NUMBER column equals that
     * bean's normalized number. An empty list deletes nothing but still reports completion.
     */
    public static void deleteCallLogs(Context context, List<CallLogBean> calls, DeleteCallback listener) {
        try {
            // If the task cannot be started, the exception is only printed and the callback is
            // never called.
            new DeleteCallLogsTask(context, calls, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row whose _ID equals id; the id goes in as a selection argument and is compared
     * as given.
     */
    public static void deleteCallLogById(Context context, String id, DeleteCallback listener) {
        try {
            new DeleteCallLogByIdTask(context, id, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose NUMBER column matches number exactly, using the string as passed
     * with no normalization.
     */
    public static void deleteCallLogsByNumber(Context context, String number, DeleteCallback listener) {
        try {
            new DeleteCallLogByNumberTask(context, number, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the context and list until the background pass; the list is read on the worker thread,
     * so callers should not change it while the task runs.
     */
    private static class DeleteCallLogsTask extends AsyncTask<String, Void, String> {
        private List<CallLogBean> calls;
        private Context context;
        private DeleteCallback listener;

        DeleteCallLogsTask(Context context, List<CallLogBean> calls, DeleteCallback listener) {
            this.listener = listener;
            this.context = context;
            this.calls = calls;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_CALL_LOG)) {
                    // Runs one delete per bean, so the first bean with a given number removes all
                    // of that number's rows and later beans with the same number delete nothing.
                    for (int i = 0; i < calls.size(); i++) {
                        context.getContentResolver().delete(CallLogUris.getCallLogUri(), CallLog.Calls.NUMBER + "=?",
                                new String[]{calls.get(i).getNormalizedNumber()});
                    }

                }
            } catch (Exception e) {
                // Any exception ends the loop early: beans after it are not processed, and
                // onDeleted is still called.
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Runs on the main thread after doInBackground returns.
            listener.onDeleted();
        }
    }

    private static class DeleteCallLogByIdTask extends AsyncTask<String, Void, String> {
        private String id;
        private Context context;
        private DeleteCallback listener;

        DeleteCallLogByIdTask(Context context, String id, DeleteCallback listener) {
            this.listener = listener;
            this.context = context;
            this.id = id;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_CALL_LOG)) {
                    // Uses the application instance's resolver rather than the stored context's.
                    EZCallApplication.getInstance().getContentResolver()
                            .delete(CallLogUris.getCallLogUri(), CallLog.Calls._ID + "=?", new String[]{id});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            listener.onDeleted();
        }
    }

    private static class DeleteCallLogByNumberTask extends AsyncTask<String, Void, String> {
        private String number;
        private Context context;
        private DeleteCallback listener;

        DeleteCallLogByNumberTask(Context context, String number, DeleteCallback listener) {
            this.listener = listener;
            this.context = context;
            this.number = number;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_CALL_LOG)) {
                    context.getContentResolver().delete(CallLogUris.getCallLogUri(), CallLog.Calls.NUMBER + "=?",
                            new String[]{number});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            listener.onDeleted();
        }
    }
}
