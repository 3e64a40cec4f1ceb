/*
 * Builds a CallLogBean for a number in the background by merging the device contact name with the
 * record in the local contacts database, then passes it to a CallLogBeanCallback on the main
 * thread. searchContact starts the task on AsyncTask's shared pool. Any exception during the merge
 * is logged and the bean is returned as far as it got, or null if the failure came before the bean
 * was created.
 */
package app.lookup;

import android.os.AsyncTask;

import app.database.EzSearchContactsDao;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtil;

public class ContactSearcher {
    private static class ContactSearchTask extends AsyncTask<String, Void, CallLogBean> {
        private CallLogBeanCallback callback;
        private String number;
        private CallLogBean result;


        ContactSearchTask(String number, CallLogBeanCallback callback) {
            this.callback = callback;
            this.number = number;
        }

        @Override
        protected void onPostExecute(CallLogBean s) {
            super.onPostExecute(s);
            callback.deliverBean(s);
        }

        @Override
        protected CallLogBean doInBackground(String... strings) {

            try {
                EzSearchContactsDao contactsDao = EzSearchContactsDao.getInstance();
                EZSearchContacts EZSearchContacts = contactsDao.findByOldTelNumber(number);
                // A null record throws here, before result exists, so the callback receives null.
                AppLog.logError("searchresult", "搜索结果：" + EZSearchContacts.toString());
                result = new CallLogBean();
                result.setNumber(number);

                String c = AppUtil.getContactName(EZCallApplication.getInstance(), number);

                // setContact(true) depends only on the device contact name, even when the stored
                // record later replaces that name.
                if (c != null && !"".equals(c)) {
                    result.setName(c);
                    result.setContact(true);
                } else {
                    result.setName("");
                }
                result.setTypeLabel(EZSearchContacts.getType_label());
                // A non-empty stored name overrides the device contact name set above.
                if (EZSearchContacts.getName() != null && !"".equals(EZSearchContacts.getName())) {
                    result.setName(EZSearchContacts.getName());
                }
                if (EZSearchContacts.getOld_tel_number() != null && !"".equals(EZSearchContacts.getOld_tel_number())) {
                    result.setOldTelNumber(EZSearchContacts.getOld_tel_number());
                }
                if (EZSearchContacts.getFormat_tel_number() != null && !"".equals(EZSearchContacts.getFormat_tel_number())) {
                    result.setFormatNumber(EZSearchContacts.getFormat_tel_number());
                }
                String rCount = EZSearchContacts.getReport_count();

                // An empty report count becomes 0. Otherwise the text is parsed, so 007 becomes 7,
                // for example. Text that is not a number throws, and the bean is returned without
                // any of the fields below it.
                if ("".equals(rCount)) {
                    result.setReportCount("0");
                } else {
                    int count = Integer.parseInt(rCount);
                    result.setReportCount(count + "");
                }

                if (EZSearchContacts.getName() != null && !"".equals(EZSearchContacts.getName())) {
                    result.setSearchName(EZSearchContacts.getName());
                }
                if (EZSearchContacts.getAvatar() != null && !"".equals(EZSearchContacts.getAvatar())) {
                    result.setAvatar(EZSearchContacts.getAvatar());
                }
                // These fields are copied as they are, even when empty or null, unlike the checked
                // fields above.
                result.setOperator(EZSearchContacts.getOperator());
                result.setTypeName(AppUtil.getTypeName(EZCallApplication.getInstance(), EZSearchContacts.getType()));
                result.setBelongArea(EZSearchContacts.getBelong_area());
                result.setAddress(EZSearchContacts.getAddress());
                result.setTp(EZSearchContacts.getT_p());
                result.setTelNumber(EZSearchContacts.getTel_number());

            } catch (Exception e) {
                AppLog.logError("searchresult", "搜索出错：" + e.getMessage());
                e.printStackTrace();
            }
            return result;
        }
    }

    public static void searchContact(String number, CallLogBeanCallback callback) {
        try {
            new ContactSearchTask(number, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
