package util;

import com.quasavel.whocalledme.util.NetworkUtil;

/** NetworkUtil under the name the call screen uses. */
public class NetworkUtils extends NetworkUtil {}
