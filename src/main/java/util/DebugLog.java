package util;

import com.quasavel.whocalledme.util.LogE;

/** LogE under the name the app-open ad manager uses. */
public class DebugLog extends LogE {}
