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

    /** The stamp of an SMS search or report, over the uid. */
    public static String getStampSms(Context context) {
        return getStamp(context, getUid(context));
    }

    /** The phone's own language ("en", "ar"...), sent with an SMS search. */
    public static String getLocalLanguage() {
        return getUserLocale().getLanguage();
    }

    /** An SMS sender in the form the lookup cache keys call-log numbers by: normalized. */
    public static String matchSmsNumber(Context context, String number) {
        return normalizeNumber(context, number);
    }

    /** The id of the contact that has the number, or 0. */
    public static int get_id(Context context, String number) {
        return getContactId(context, number);
    }

    /** The photo of the contact that has the number, or null. */
    public static android.graphics.Bitmap get_people_image(Context context, String number) {
        return getContactPhoto(context, number);
    }

    /** True once the SMS sender has been reported (its NumberContent in EZCallApplication.dbNumber). */
    public static boolean checkReport(String number) {
        try {
            com.quasavel.whocalledme.bean.NumberContent numberContent = com.quasavel.whocalledme.main.EZCallApplication.dbNumber
                    .findFirst(com.lidroid.xutils.db.sqlite.Selector.from(com.quasavel.whocalledme.bean.NumberContent.class).where("number", "=", number));
            return numberContent != null && numberContent.isIs_reported();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
