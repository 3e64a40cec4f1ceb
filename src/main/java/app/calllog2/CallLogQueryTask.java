/*
 * Turns a call-log cursor into a list of CallLogBean entries in the background, merging calls that
 * share number, call type and calendar day into one entry and counting them. doInBackground runs
 * buildCallLogs, which reads every row, resolves a SIM slot and closes the cursor. onPostExecute
 * then passes the list and the per-key counts to the listener on the main thread. numberKeys and
 * numberCounts are filled together and keyed by the same callKey, so a bean's key looks up its
 * repeat count. The list is null when the cursor is null or empty.
 */
package app.calllog2;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogQueryTask extends AsyncTask<String, String, ArrayList<CallLogBean>> {

    private CallLogListener listener;
    /**
     * Keys that already have a bean, in first-seen order; kept in step with numberCounts.
     */
    private List<String> numberKeys = new ArrayList<>();
    private ArrayList<CallLogBean> callLogs;
    private Cursor cursor;
    /**
     * Number of cursor rows merged into each callKey; this is 1 or more for every key that has a
     * bean.
     */
    private HashMap<String, Integer> numberCounts = new HashMap<>();

    public CallLogQueryTask(Cursor cursor, CallLogListener listener) {
        this.cursor = cursor;
        this.listener = listener;
    }

    /**
     * Consumes the cursor: it is closed before returning in both the empty case and the full case.
     */
    private ArrayList<CallLogBean> buildCallLogs(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        ArrayList<CallLogBean> callLogs = new ArrayList<CallLogBean>();
        // Day-level format used only in the grouping key, so two calls on the same calendar day in
        // the default time zone give the same suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // SIM support and the id-to-slot maps are fetched once per load, not once per row.
        boolean isSimSupported = CallLogUris.isSimSupported(EZCallApplication.getInstance());
        Map<String, Integer> iccIdMap = CallLogUris.getIccIdMap(EZCallApplication.getInstance());
        Map<Integer, Integer> subIdMap = CallLogUris.getSubIdMap(EZCallApplication.getInstance());

        if (AppLog.debugEnabled) {
            AppLog.logError("callLogs", "iccIdMap:" + iccIdMap.toString());
            AppLog.logError("callLogs", "subIdMap:" + subIdMap.toString());
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            // A row that throws is printed and skipped; rows already processed stay in the result.
            try {
                Date callDate = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                String contactName = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME));
                int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                String photoID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                String formatedNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_FORMATTED_NUMBER));

                int numberType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));

                // One entry per number, call type and day; repeats are only counted
                String callKey = number + type + sdf.format(callDate);
                // Example: three outgoing calls to one number on the same day give one bean with a
                // count of 3, and a fourth call the next day gives a second bean. A bean keeps the
                // id, date and labels of the first row seen for its key, so the cursor's sort
                // order decides which call represents the group.
                if (numberKeys.contains(callKey)) {
                    Integer callCount = numberCounts.get(callKey);
                    callCount++;
                    numberCounts.put(callKey, callCount);
                } else {
                    String numberLabel = cursor.getString(cursor
                            .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
                    String numberTypeLabel = "";

                    // A type label is looked up only when the row has a cached number type or a
                    // custom label; otherwise it stays empty.
                    if (numberType != 0 || numberLabel != null) {
                        numberTypeLabel = (String) ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(
                                        EZCallApplication.getInstance().getResources(),
                                        numberType, numberLabel);
                    }

                    Uri lookupUri = null;
                    String strLookupUri = cursor
                            .getString(cursor
                                    .getColumnIndex(CallLog.Calls.CACHED_LOOKUP_URI));
                    if (strLookupUri != null) {
                        lookupUri = Uri.parse(strLookupUri);
                    }

                    // The slot from the cursor is the default. The blocks below may override it,
                    // and when both apply the PHONE_ACCOUNT_ID mapping wins because it runs last.
                    String slotId = CallLogUris.getSlotId(cursor);

                    // Map the entry's SIM column to a slot where the device provides one
                    if (isSimSupported) {
                        if (CallLogUris.usesSimIdColumn() || CallLogUris.reportsSimIdColumn() || CallLogUris.hasSimIdColumn()) {
                            int index = cursor.getColumnIndex("simid");
                            // A missing column or an unmapped simid leaves the current slot
                            // unchanged.
                            if (index != -1) {
                                int simid = cursor.getInt(index);
                                if (subIdMap.containsKey(simid)) {
                                    slotId = String.valueOf(subIdMap.get(simid));
                                }
                            }
                        }

                        if (CallLogUris.usesSubscriptionColumn() || CallLogUris.hasSubscriptionColumn()) {
                            int index = cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
                            if (index != -1) {
                                String strIccId = cursor.getString(index);
                                // Looks the slot up by the phone-account id string; an unknown id
                                // keeps the earlier slot.
                                if (iccIdMap.containsKey(strIccId)) {
                                    slotId = String.valueOf(iccIdMap.get(strIccId));
                                }
                            }
                        }
                    }


                    if (AppLog.debugEnabled) {
                        AppLog.logError("callLogs", "slotId:" + slotId);
                    }

                    CallLogBean call = new CallLogBean();
                    call.setId(id);
                    call.setCallKey(callKey);
                    call.setPhotoId(photoID);
                    call.setNumber(number);
                    // Stores the normalized form alongside the raw number.
                    call.normalizedNumber = AppUtils.normalizeNumber(number);
                    // A null cached name and an empty one are treated the same: the name is empty
                    // and the contact flag is false.
                    if (contactName == null || "".equals(contactName)) {
                        call.setName("");
                        call.setHasContactName(false);
                    } else {
                        call.setName(contactName);
                        call.setHasContactName(true);
                    }
                    call.setLookupUri(lookupUri);
                    call.setNumberTypeLabel(numberTypeLabel);
                    call.setCallType(type);
                    call.setRelativeDate(DateFormatUtil.formatRelativeDate(callDate));
                    call.setCallDate(callDate);
                    call.callTime = DateFormatUtil.formatCallTime(callDate);
                    call.setSimSlot(slotId);
                    call.setLocation("");
                    call.setFormattedNumber(formatedNumber);
                    callLogs.add(call);
                    // The key is registered only after the bean is built. A row that throws
                    // earlier never claims its key, so a later row with the same key can still
                    // create the entry.
                    numberKeys.add(callKey);
                    numberCounts.put(callKey, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return callLogs;
    }


    @Override
    protected ArrayList<CallLogBean> doInBackground(String... strings) {
        // A null cursor leaves callLogs null, and that null is passed on to the listener.
        if (cursor != null) {
            callLogs = buildCallLogs(cursor);
            if (AppLog.debugEnabled) {
                AppLog.logError("wbb", "去重，格式化通话记录数据");
            }

        }
        return callLogs;
    }

    @Override
    protected void onPostExecute(ArrayList<CallLogBean> callLogs) {
        super.onPostExecute(callLogs);
        // With no listener, the loaded result is dropped.
        if (listener != null) {
            listener.onCallLogsLoaded(callLogs, numberCounts);
        }
    }
}
