package util;

/** com.quasavel.whocalledme.util.AppUtils under the name the call screen uses. */
public class AppUtils extends com.quasavel.whocalledme.util.AppUtils {}
