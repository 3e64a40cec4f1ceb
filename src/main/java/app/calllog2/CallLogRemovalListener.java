/*
 * Callback receiving call-log beans and their ids chosen for removal.
 */
package app.calllog2;

import com.quasavel.whocalledme.search.CallLogBean;

import java.util.List;

public interface CallLogRemovalListener {
    void onCallLogsRemoved(List<CallLogBean> logsToRemove, List<String> logIdsToRemoved);
}
