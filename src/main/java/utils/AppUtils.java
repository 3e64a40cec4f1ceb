package utils;

/** com.quasavel.whocalledme.util.AppUtils under the name the area-code download and the start screens use. */
public class AppUtils extends com.quasavel.whocalledme.util.AppUtils {}
