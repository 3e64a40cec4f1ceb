package k4;

import com.quasavel.whocalledme.util.AnalyticsManager;

/**
 * AnalyticsManager under the name the privacy screen uses.
 */
public class Analytics extends AnalyticsManager {

    private Analytics() {
        super(null);
    }
}
