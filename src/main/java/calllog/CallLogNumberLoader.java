package calllog;

import android.content.Context;
import android.text.TextUtils;

import com.quasavel.whocalledme.search.CallLogBean;

import java.util.ArrayList;
import java.util.List;

import app.calllog2.CallLogRemovalListener;
import app.calllog2.StringListListener;

/**
 * Picks the call-log numbers that still need a lookup on the server: numbers that are no saved
 * contact, can be looked up, and have no stored result yet. The picked rows are marked as
 * searching until the lookup pass clears the flag. Each number is handed on once per batch.
 */
public class CallLogNumberLoader {
    /** Rows looked up right after the log is read, roughly one screen. */
    private static final int FIRST_BATCH = 20;

    /**
     * The first rows of the list. The listener gets those rows and their numbers, on the calling
     * thread.
     */
    public static void loadNumbers(Context context, List<CallLogBean> callLogs, CallLogRemovalListener listener) {
        List<CallLogBean> rows = new ArrayList<>();
        ArrayList<String> numbers = new ArrayList<>();
        if (callLogs != null) {
            collect(callLogs, 0, Math.min(callLogs.size(), FIRST_BATCH), rows, numbers);
        }
        listener.onCallLogsRemoved(rows, numbers);
    }

    /**
     * The rows on screen. The positions are list positions, which count the one header row.
     */
    public static void loadVisibleNumbers(int firstVisibleItem, int visibleItemCount, List<CallLogBean> callLogs, StringListListener listener) {
        List<CallLogBean> rows = new ArrayList<>();
        ArrayList<String> numbers = new ArrayList<>();
        if (callLogs != null) {
            int start = Math.max(0, firstVisibleItem - 1);
            int end = Math.min(callLogs.size(), firstVisibleItem - 1 + visibleItemCount);
            collect(callLogs, start, end, rows, numbers);
        }
        listener.onStringsLoaded(numbers);
    }

    private static void collect(List<CallLogBean> callLogs, int start, int end, List<CallLogBean> rows, ArrayList<String> numbers) {
        for (int i = start; i < end; i++) {
            CallLogBean callLog = callLogs.get(i);
            if (callLog == null || callLog.isContact() || callLog.isUnkonwnNumber) {
                continue;
            }
            String number = callLog.getNumber();
            if (TextUtils.isEmpty(number) || callLog.isSearched() || callLog.getSearch_time() != 0) {
                continue;
            }
            callLog.setSearching(true);
            rows.add(callLog);
            if (!numbers.contains(number)) {
                numbers.add(number);
            }
        }
    }
}
