/*
 * Decides in the background whether the latest call from a number was rejected and works out how
 * to display that number, then reports both to a CallTypeCallback on the main thread.
 * checkCallType starts the task on AsyncTask's shared pool. The task needs READ_CALL_LOG; without
 * it the result is false and no display number is worked out. The display number comes from
 * DialUtil.formatNumber, with the formatted number stored in the local contacts database as a
 * fallback.
 */
package app.lookup;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DialUtil;

import app.database.EzSearchContactsDao;

public class CallLogChecker {
    
    
    /**
     * Uses the newest call-log entry for a number to decide whether the call was rejected. It also
     * works out how the number should be displayed.
     */
    private static class CallLogCheckTask extends AsyncTask<String, Void, Boolean> {
        private CallTypeCallback callback;
        private String number;
        /**
         * Written only inside doInBackground and read in onPostExecute after it. Stays null when
         * the permission is missing.
         */
        private String display_number;
        private Context context;

        CallLogCheckTask(Context context,String number, CallTypeCallback callback) {
            this.callback = callback;
            this.number = number;
            this.context = context;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            callback.deliverResult(s,display_number);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b = false;
            int p = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
            if (p == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = context.getContentResolver();
                String callNumber= number;
                String[] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
                // The stored number must match exactly, so the same number in a different format
                // finds no rows.
                String selection = CallLog.Calls.NUMBER + "=?";
                // Newest call first, so the first row is the latest call.
                String order = CallLog.Calls.DATE + " DESC";

                Cursor cursor = cr.query(CallLogUris.getCallsUri(), projection, selection, new String[]{callNumber}, order);


                // With no matching rows, or a null cursor, the result stays false.
                if (cursor != null && cursor.getCount() > 0) {
                    String callDuration = "";
                    int type = 0;
                    cursor.moveToFirst();
                    cursor.moveToPosition(0);
                    type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    callDuration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    // Only the latest call counts. A rejected call, or an incoming call with
                    // duration "0", counts as rejected.
                    if (type == CallLog.Calls.REJECTED_TYPE) {
                        b = true;
                    } else if (type == CallLog.Calls.INCOMING_TYPE && callDuration != null && "0".equals(callDuration)) {
                        b = true;
                    }
                }
                if (cursor != null) {


                    cursor.close();
                }
                // If formatNumber gives null or empty, a stored contact's format_tel_number is
                // used when it is non-empty. Otherwise display_number keeps that null or empty
                // value.
                String display_m = DialUtil.formatNumber(number);
                this.display_number = display_m;
                if(display_m == null || "".equals(display_m)){
                    EzSearchContactsDao contactsDao = EzSearchContactsDao.getInstance();
                    EZSearchContacts EZSearchContacts = contactsDao.findByOldTelNumber(number);
                    if(EZSearchContacts != null){
                        String format_tel_number = EZSearchContacts.getFormat_tel_number();
                        if(format_tel_number != null && !"".equals(format_tel_number)){
                            this.display_number = format_tel_number;
                        }
                    }
                }

            }
            return b;
        }

    }
    
    
    /**
     * If starting the task fails, the error is only printed and the callback is never called.
     */
    public static void checkCallType(Context context,String number,CallTypeCallback callback) {
        try {
            new CallLogCheckTask(context,number,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
