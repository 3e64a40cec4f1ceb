package utils;

import com.quasavel.whocalledme.util.LogE;

/** LogE under the name the start screen uses. */
public class DebugLog extends LogE {}
