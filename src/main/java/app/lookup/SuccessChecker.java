/*
 * Runs AppUtil.checkSuccess in the background and reports its outcome as a boolean to a
 * SuccessCallback on the main thread.
 */
package app.lookup;

import android.os.AsyncTask;

import com.quasavel.whocalledme.util.AppUtil;

import java.util.concurrent.Executors;

public class SuccessChecker {
    
    public static void checkSuccess(SuccessCallback callback) {
        try {
            // A new cached thread pool is created for each check.
            new SuccessCheckTask(callback).executeOnExecutor(Executors.newCachedThreadPool());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static class SuccessCheckTask extends AsyncTask<String, String, String>{

        private SuccessCallback callback;

        public SuccessCheckTask(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // doInBackground turns true into the string success and false into null, so any other
            // result here means false.
            if ("success".equals(result)) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean f = AppUtil.checkSuccess();
            if (f) {
                return "success";
            }
            return null;
        }
    }

}
