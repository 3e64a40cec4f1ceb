/*
 * Runs two contact lookups in the background and delivers their results on the main thread.
 * queryCount turns a number into the contact id from AppUtil and passes it to a
 * LongResultCallback. removeDuplicateNumbers lists the other phone numbers stored for a contact
 * id, leaving out the given number and any repeats that differ only in spaces, and passes the list
 * to a ContactNumbersCallback.
 */
package app.lookup;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import app.callback.ContactNumbersCallback;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactNumberTasks {


    private static class IntLookupTask extends AsyncTask<String, Void, Integer> {
        LongResultCallback callback;
        String number;

        IntLookupTask(String number, LongResultCallback callback) {
            this.number = number;
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The Integer is unboxed and widened to long for deliverCount.
            callback.deliverCount(integer);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return AppUtil.getContactId(EZCallApplication.getInstance(), number);
        }
    }


    public static void queryCount( String number,LongResultCallback callback) {
        try {
            new IntLookupTask(number, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    private static class ContactNumbersTask extends AsyncTask<String, Void, String> {
        Context context;
        int contactId;
        String number;
        ContactNumbersCallback callback;
        List<CallLogBean> results=null;
        ContactNumbersTask(Context context,int contactId, String number, ContactNumbersCallback callback ){
            this.context=context;
            this.contactId=contactId;
            this.number = number;
            this.callback = callback;
        }
        @Override
        protected String doInBackground(String... strings) {

            try {
               // Selects every phone row whose contact id equals contactId. No sort order is
               // given, so the rows come in the provider's default order.
               Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + Long.toString(contactId), null, null);
                results=new ArrayList<>();
                if (phones != null) {
                    while (phones.moveToNext()){
                        String num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                       CallLogBean result = new CallLogBean();
                        result.setNumber(num);
                        // Spaces are removed on both sides before comparing, so a stored 138 0000
                        // counts as the caller's own 1380000 and is left out.
                        if(!num.replaceAll(" ","").equals(number.replaceAll(" ",""))) {
                            results.add(result);
                        }
                    }
                    phones.close();
                }
                if(results.size()>0) {
                    // Keeps the first of any numbers that are equal once spaces are removed. j
                    // runs down from the end to i+1, so removing index j never moves an index that
                    // is still to be checked. For example, 138 0000, 139 1111, 1380000 becomes 138
                    // 0000, 139 1111.
                    for (int i = 0; i < results.size(); i++) {
                        for (int j = results.size() - 1; j > i; j--) {
                            if(results.get(i).getNumber().replaceAll(" ","").equals(results.get(j).getNumber().replaceAll(" ",""))){
                                results.remove(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // If the query throws before the list exists, results stays null and the callback
                // receives null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            callback.onNumbersLoaded((ArrayList<CallLogBean>)results);
        }
    }



    public static void removeDuplicateNumbers( Context context,int contactID,String number, ContactNumbersCallback callback) {
        // Unlike the other launchers here, an exception from starting the task is not caught.
        new ContactNumbersTask(context,contactID, number,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
