package com.quasavel.whocalledme.util;

/**
 * The lookup counters of the incoming-call theme screen, sent as analytics events through
 * AnalyticsManager.
 */
public class StatsUtil {
    private static StatsUtil instance;

    public static synchronized StatsUtil getInstance() {
        if (instance == null) {
            instance = new StatsUtil();
        }
        return instance;
    }

    private void log(String event) {
        AnalyticsManager.getInstance().logEvent(event);
    }

    public static void logConnected(StatsUtil stats) {
        stats.log("is_connected");
    }

    public static void logSearchOk(StatsUtil stats) {
        stats.log("search_ok");
    }

    public static void logNameOk(StatsUtil stats) {
        stats.log("name_ok");
    }

    public static void logSpamOk(StatsUtil stats) {
        stats.log("spam_ok");
    }

    public static void logLocationOk(StatsUtil stats) {
        stats.log("location_ok");
    }
}
