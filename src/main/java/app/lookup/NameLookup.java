/*
 * Looks up the device contact name for a number in the background and passes it to a
 * StringCallback on the main thread.
 */
package app.lookup;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavel.whocalledme.util.AppUtil;

import java.util.concurrent.Executors;

public class NameLookup {

    private static class NameLookupTask extends AsyncTask<String, Void, String> {
        private StringCallback callback;
        private String number;
        private Context context;

        NameLookupTask(Context context,String number, StringCallback callback) {
            this.callback = callback;
            this.number = number;
            this.context = context;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            callback.deliverName(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            return AppUtil.getContactName(context, number);
        }
    }

    public static void lookupName(Context context,String number,StringCallback callback) {
        try {
            // Each call creates its own cached thread pool instead of the shared AsyncTask pool
            // that the other loaders here use.
            new NameLookupTask(context,number,callback).executeOnExecutor(Executors.newCachedThreadPool());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
