/*
 * Works out in the background the name and label to show for a caller and whether the number
 * counts as a bad call, then passes all three to a NameAndFlagCallback on the main thread. A
 * device contact name comes before the supplied name, which comes before the raw number. When
 * AppUtil reports more than one person, the people name and a count label take their place. A
 * bad-number match in BlockRecordStore, when that setting is on, overrides name and label last.
 */
package app.lookup;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

public class CallerDisplayLoader {


    private static class CallerDisplayTask extends AsyncTask<String, Void, String>{
        private NameAndFlagCallback callback;
        private String number;
        private String name;
        private Context context;
        /**
         * These three fields carry the real result. doInBackground returns an empty string, which
         * onPostExecute ignores.
         */
        String displayName;
        String displayLabel;
        boolean blocked;

        CallerDisplayTask(Context context,String number, String name, NameAndFlagCallback callback) {
            this.callback = callback;
            this.number = number;
            this.name = name;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The default label, kept unless a later branch replaces it.
            displayLabel = context.getResources().getString(R.string.callui_auto_mark);
            displayName = AppUtil.getContactName(context, number);
            if (displayName == null) {
                //没有找到姓名
                displayName = (name != null && !"".equals(name)) ? name : number;
                // In safe mode the people count is not checked and the safe label is shown.
                if (QuasaVelPrefs.isSafeMode(context)) {
                    displayLabel = context.getResources().getString(R.string.callui_safe_mark);
                } else {
                    int count = AppUtil.getPeopleCount(context);
                    if (count > 1) {
                        displayName = AppUtil.getPeopleName(context);
                        // For example, a count of 3 gives a label made of 3, a space and the
                        // people string. The count is read again here instead of reusing count.
                        displayLabel = AppUtil.getPeopleCount(context) + " " + context.getResources().getString(R.string.callui_people);
                    } else {
                        displayLabel = context.getResources().getString(R.string.callui_auto_mark);
                    }
                }
            } else {
                int count = AppUtil.getPeopleCount(context);

                if (count > 1) {
                    displayName = AppUtil.getPeopleName(context);
                    displayLabel = AppUtil.getPeopleCount(context) + " " + context.getResources().getString(R.string.callui_people);
                } else {
                    displayLabel = context.getResources().getString(R.string.callui_auto_mark);
                }
            }
            //如果是坏来电，优先显示坏来电
            QuasaVelPrefs.setMarked(context, false);
            BlockRecordStore blockRecordStore = new BlockRecordStore(context);
            if (QuasaVelPrefs.isBadCallsEnabled(context)) {
                if (blockRecordStore.isBadNumber(number)) {
                    displayLabel = context.getResources().getString(R.string.bad_calls);
                    blocked = true;
                    displayName = (name != null && !"".equals(name)) ? name : number;
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            callback.deliverDisplay(displayName,displayLabel,blocked);
        }
    }


    public static void loadDisplay(Context context,String number, String name, NameAndFlagCallback callback){
        try {
            new CallerDisplayTask(context,number,name,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
