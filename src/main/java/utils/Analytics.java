package utils;

import com.quasavel.whocalledme.util.AnalyticsManager;

public class Analytics extends AnalyticsManager { private Analytics() { super(null); } }
