package com.quasavel.whocalledme.util;

import android.content.Context;

public class Utils extends AppUtils {

    public static void switchLanguage(Context context, String language) {
        AppUtil.setLanguage(context, language);
    }

    /**
     * True when the resources are showing Arabic.
     */
    public static boolean isArLanguage(Context context) {
        return "ar".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * The lookup server's number type ("Mobile", "Fixed line") in the language the app shows; any
     * other type comes back as it is.
     */
    public static String getMobileType(Context context, String type) {
        if ("Mobile".equals(type)) {
            return context.getString(com.quasavel.whocalledme.R.string.type_mobile);
        } else if ("Fixed line".equals(type)) {
            return context.getString(com.quasavel.whocalledme.R.string.type_fixed_line);
        }
        return type;
    }

    /** The server's spam category in the language the app shows. */
    public static String getLabel(Context context, String label) {
        return getTypeLabel(context, label);
    }

    public static boolean CheckNetworkConnection(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getUID(Context context) {
        return getUid(context);
    }

    /** The stamp of a deep-search or caller-ID request, over the number or the uid. */
    public static String getStampCollectBig(Context context, String value) {
        return getStamp(context, value);
    }

    /** The time now, to the millisecond, for the search screen's timing log lines. */
    public static String getCurrentTime() {
        return new java.text.SimpleDateFormat("HH:mm:ss.SSS", java.util.Locale.US).format(new java.util.Date());
    }
}
