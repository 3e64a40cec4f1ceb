/*
 * Callback receiving grouped call-log entries and the repeat count for each grouping key.
 */
package app.calllog2;

import com.quasavel.whocalledme.search.CallLogBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface CallLogListener {
    void onCallLogsLoaded(ArrayList<CallLogBean> callLogs, HashMap<String, Integer> counts);
}
