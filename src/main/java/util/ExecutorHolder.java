package util;

import com.quasavel.whocalledme.util.ExecutorSingleton;

/** ExecutorSingleton under the name the call screen uses. */
public class ExecutorHolder {
    public static ExecutorSingleton getInstance() {
        return ExecutorSingleton.getInstance();
    }
}
