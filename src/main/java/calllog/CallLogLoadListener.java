package calllog;

import com.quasavel.whocalledme.search.CallLogBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通话记录加载监听器
 */
public interface CallLogLoadListener {
    /**
     * 通话记录读取完成，返回合并后的通话记录和每组记录的呼叫次数
     */
    void onCallLogLoaded(ArrayList<CallLogBean> recentCalls, HashMap<String, Integer> callCounts);

    /**
     * 通话记录中需要进一步处理的号码
     * @param phones 去重后需要处理的号码，没有时为null
     */
    void onNumbersCollected(ArrayList<String> phones);
}
