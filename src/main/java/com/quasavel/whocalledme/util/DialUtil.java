package com.quasavel.whocalledme.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Dialling helpers: numbers formatted for display in the user's country, placing a call, and the
 * permission and battery checks the dial features depend on.
 */
public class DialUtil {

    /**
     * The number formatted for display in the country of the default locale, e.g. "2025550100"
     * in the US gives "(202) 555-0100" and "+12025550100" gives "+1 202-555-0100". Returns null
     * when the number can't be formatted, and a null or empty number as it is.
     */
    public static String formatNumber(String number) {
        if (number == null || "".equals(number)) {
            return number;
        }
        return PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
    }

    /** The same formatting as formatNumber, for a number the user typed or signed in with. */
    public static String formatPhoneNumber(String number) {
        return formatNumber(number);
    }

    /**
     * Calls the number, or opens the dialer with it when the app may not place calls. Works from
     * any context.
     */
    public static void dial(Context context, String number) {
        String action = hasPermission(context) ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        Intent intent = new Intent(action, Uri.parse("tel:" + Uri.encode(number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** True when the app may place calls itself (CALL_PHONE). */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the system leaves the app out of battery optimisation. */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
