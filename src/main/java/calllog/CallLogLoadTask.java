/*
 * Reads call-log rows from the given cursor on a background thread, groups them by number, call
 * type and day within seven days of the first row, and counts the calls in each group.
 * doInBackground builds the grouped list, then publishes progress so that onProgressUpdate hands
 * the list and counts to the listener on the main thread. It then derives the numbers that AppUtil
 * does not know, and onPostExecute delivers them. The task closes the cursor itself once it has
 * been read.
 */
package calllog;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 异步加载通话记录数据
 */
public class CallLogLoadTask extends AsyncTask<String, String, ArrayList<String>> {
    /**
     * Set in doInBackground and read later on the main thread by onProgressUpdate; it is null if
     * building threw.
     */
    private ArrayList<CallLogBean> recentCalls;
    private Cursor cursor;
    private CallLogLoadListener listener;
    private final String progressKey = "dataloadsuccess";
    /**
     * Group keys that already have a bean, searched linearly with contains; every key added here
     * also gets an entry in callCounts.
     */
    private List<String> seenNumbers = new ArrayList<>();
    /**
     * Number of rows per group key, starting at 1 for a group's first row; this same map instance
     * is passed to onCallLogLoaded.
     */
    private HashMap<String, Integer> callCounts = new HashMap<>();

    public CallLogLoadTask(Cursor cursor, CallLogLoadListener listener) {
        this.cursor = cursor;
        this.listener = listener;
    }

    /**
     * 读取从第一条记录起七天内的通话记录，按号码、类型和日期合并，并统计每组的呼叫次数
     */
    private ArrayList<CallLogBean> buildRecentCalls(Cursor cursor) {
        try {
            ArrayList<CallLogBean> recentCalls = new ArrayList<>();

            // Date of the first row read; later rows are kept only while they lie less than seven
            // whole days before it.
            long timeLog = 0;
            boolean isFirstRun = true;  //第一条通话时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar temp = Calendar.getInstance();
            temp.setFirstDayOfWeek(Calendar.MONDAY);
            while (cursor.moveToNext()) {
                if (isFirstRun) {
                    timeLog = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    isFirstRun = false;
                }
                long start = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                // Integer division yields whole days: a gap of 6 days 23 hours gives 6 and the row
                // is kept, while exactly 7 days gives 7 and ends the loop. A first-row date of 0
                // ends it at once, and because of the break no row after the first one outside the
                // window is read.
                if (timeLog != 0 && ((timeLog - start) / 1000 / 60 / 60 / 24) < 7) {
                    long time = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    Date date = new Date(time);
                    String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    int huJiaoCount = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    String p_id = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_ID));
                    String formatNum = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_FORMATTED_NUMBER));
                    int numberType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                    // The key joins the raw number, the type int and the 8-digit local day, so the
                    // same number with another type or on another day forms a separate group.
                    String key = num + type + dateFormat.format(date);
                    if (seenNumbers.contains(key)) {
                        // 已经存在这个通话记录
                        Integer count = callCounts.get(key);
                        // Never null in practice, because each key added to seenNumbers is put
                        // into callCounts in the same step.
                        if (count != null) {
                            count++;
                            callCounts.put(key, count);
                        }
                    } else {
                        seenNumbers.add(key);
                        callCounts.put(key, 1);
                        // 首次添加这个记录
                        String readName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
                        // 号码类型标签，没有类型和自定义标签时为空
                        String a_name;
                        // getTypeLabel is called only when a number type or custom label exists;
                        // otherwise the label stays empty.
                        if (numberType != 0 || readName != null) {
                            a_name = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(EZCallApplication.getInstance().getResources(), numberType, readName);
                        } else {
                            a_name = "";
                        }
                        String lookup = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_LOOKUP_URI));
                        Uri lookup_uri = lookup != null ? Uri.parse(lookup) : null;

                        CallLogBean callLogBean = new CallLogBean();
                        // A bean holds the _ID and other values of its group's first row in cursor
                        // order; later rows in the group only raise the count.
                        callLogBean.setId(huJiaoCount);
                        callLogBean.setGroupKey(key);
                        callLogBean.setPhotoId(p_id);
                        callLogBean.setNumber(num);
                        callLogBean.setFormattedNumber(formatNum);
                        callLogBean.setName(name);
                        if (name != null && !"".equals(name)) {
                            callLogBean.setHasName(true);
                        }
                        callLogBean.setLookupUri(lookup_uri);
                        callLogBean.setNumberLabel(a_name);
                        callLogBean.setType(type);
                        callLogBean.setDate(date);
                        temp.setTime(date);
                        recentCalls.add(callLogBean);
                    }
                } else {
                    break;
                }
            }
            return recentCalls;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs before either return, so the cursor is closed whether building succeeds or
            // throws; after an exception, null is returned.
            cursor.close();
        }
        return null;
    }

    /**
     * 去除重复号码后，返回需要处理的号码列表，没有时返回null
     */
    private List<String> collectUniqueNumbers(ArrayList<CallLogBean> recentCalls) {
        try {
            //合并号码
            List<String> needCollectNums = new ArrayList<>();
            if (recentCalls != null && recentCalls.size() != 0) {
                // Example: numbers A, B, A, C, B become A, B, C. The pass with i=0 removes index
                // 2, and the pass with i=1 removes the trailing B. TextUtils.equals also treats
                // two null numbers as equal.
                for (int i = 0; i < recentCalls.size(); ++i) {
                    // j walks downwards so removing index j never shifts an index still to be
                    // checked, and the earliest entry per number stays. This shortens only the
                    // list passed in, not the one given to onCallLogLoaded.
                    for (int j = recentCalls.size() - 1; j > i; --j) {
                        //判断是否重复
                        if (TextUtils.equals(recentCalls.get(i).getNumber(), recentCalls.get(j).getNumber())) {
                            recentCalls.remove(j);
                        }
                    }
                }
                for (int i = 0; i < recentCalls.size(); ++i) {
                    CallLogBean tmp = recentCalls.get(i);
                    // Only non-empty numbers that AppUtil.isNumberKnown reports as unknown are
                    // collected, each once after the dedup above.
                    if ((tmp.getNumber() != null && !"".equals(tmp.getNumber())) && (!AppUtil.isNumberKnown(EZCallApplication.getInstance(), tmp.getNumber()))) {
                        needCollectNums.add(tmp.getNumber());
                    }
                }
                if (needCollectNums.size() > 0) {
                    // The cast holds because needCollectNums was created as an ArrayList.
                    return (ArrayList<String>) needCollectNums;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null for a null or empty input, when no number qualifies, or after an exception.
        return null;
    }

    @Override
    protected ArrayList<String> doInBackground(String... strings) {
        if (null != cursor && cursor.getCount() > 0) {
            recentCalls = buildRecentCalls(cursor);
            // Published before collecting, so the listener receives the full grouped list. The
            // copy passed below stops the removals from shrinking that list.
            publishProgress(progressKey);
            return (ArrayList<String>) collectUniqueNumbers(recentCalls == null ? null : new ArrayList<CallLogBean>(recentCalls));
        }
        // Reached only for a null or empty cursor, and then onCallLogLoaded is never called. A
        // non-empty cursor has already been closed by buildRecentCalls.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> phones) {
        super.onPostExecute(phones);
        if (listener != null) {
            // phones is null when nothing needs handling or loading failed.
            listener.onNumbersCollected(phones);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (progressKey.equals(values[0])) {
            if (listener != null) {
                // The progress message is posted to the main thread before the result, so this
                // call comes ahead of onNumbersCollected.
                listener.onCallLogLoaded(recentCalls, callCounts);
            }
        }
    }
}
