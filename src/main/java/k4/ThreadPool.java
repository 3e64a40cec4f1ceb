package k4;

import com.quasavel.whocalledme.util.ExecutorSingleton;

/** ExecutorSingleton under the name the reminder screen uses. */
public class ThreadPool {
    public static ExecutorSingleton getInstance() {
        return ExecutorSingleton.getInstance();
    }
}
