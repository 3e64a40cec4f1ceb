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
}
