package i4;

import com.quasavel.whocalledme.util.AnalyticsManager;

/**
 * AnalyticsManager under the name the mvc/controller screens use.
 */
public class Analytics extends AnalyticsManager {

    private Analytics() {
        super(null);
    }
}
