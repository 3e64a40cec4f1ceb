package i4;

import com.quasavel.whocalledme.util.LogE;

/** LogE under the name the call notification receiver uses. */
public class DebugLog extends LogE {}
