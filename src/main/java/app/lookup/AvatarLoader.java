/*
 * Loads the contact photo for a phone number on a background thread and hands the bitmap to a
 * BitmapCallback on the main thread. loadAvatar starts the task on AsyncTask's shared pool. The
 * task reads the photo through AppUtil with the application context and passes it on unchanged.
 */
package app.lookup;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.AppUtil;

public class AvatarLoader {

    private static class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
        private BitmapCallback callback;
        private String number;

        AvatarLoadTask(String number, BitmapCallback callback) {
            this.callback = callback;
            this.number = number;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            callback.deliverBitmap(s);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return AppUtil.getContactPhoto(EZCallApplication.getInstance(),number);
        }
    }

    public static void loadAvatar(String number,BitmapCallback callback) {
        try {
            // If starting the task fails, the error is only printed and the callback is never
            // called.
            new AvatarLoadTask( number,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

}
