package util;

import com.quasavel.whocalledme.util.AnalyticsManager;

/**
 * AnalyticsManager under the name the permission request screen uses.
 */
public class Analytics extends AnalyticsManager {

    private Analytics() {
        super(null);
    }
}
