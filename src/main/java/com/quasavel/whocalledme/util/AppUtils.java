package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

/**
 * General static helpers. AppUtil and Utils are this class under the names other screens use;
 * they add the members only their callers name.
 */
public class AppUtils {

    /**
     * True when the language the resources are showing is written right to left.
     */
    public static boolean isRtl(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
    /** The background start-up sets up the SDKs (SdkInitializer) on every run. */
    public static boolean shouldInitSdk() {
        return true;
    }

    /** True when the user has given the app notification access (NLService is bound). */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The English name of the country the SIM (else the network, else the locale) belongs to, or
     * "" when none is known.
     */
    public static String getCountryName(Context context) {
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        return new Locale("", iso.toUpperCase(Locale.ROOT)).getDisplayCountry(Locale.ENGLISH);
    }

    /**
     * Opens the app's store page to set up (install) the full app; the country goes along as the
     * referrer.
     */
    public static void openSetup(Context context, String countryName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + context.getPackageName() + "&referrer=" + Uri.encode(countryName == null ? "" : countryName)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** The phone's own locale, whatever language the app shows. */
    public static Locale getUserLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The locale numbers and dates are formatted in: the phone's own. */
    public static Locale getLocale() {
        return getUserLocale();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The name the device's contacts give the number, or null when no contact has it or contacts
     * may not be read.
     */
    public static String getContactName(Context context, String number) {
        if (number == null || "".equals(number) || androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.net.Uri uri = android.net.Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                android.net.Uri.encode(number));
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The id this install sends to the lookup server as uid: made once at random and kept in the
     * app's preferences.
     */
    public static synchronized String getUid(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("app_identity", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * The stamp sent with a request: the lowercase hex MD5 of uid + value (a number, or the uid
     * itself).
     */
    public static String getStamp(Context context, String value) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((getUid(context) + (value == null ? "" : value)).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The app's versionName, or "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the device is a phone (it has a radio a SIM card can go in). */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /** True when a SIM card is in and ready. */
    public static boolean isSimCardPresent(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The country code (upper case) of the mobile network, or "" when there is none. */
    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    public static boolean hasCallLogPermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    /** Set when a screen that other screens wait on (settings, simulate call...) has closed. */
    public static boolean activityFinished;

    /** Whether the first-run call-log scan has been completed; kept for this run of the app. */
    public static boolean scanComplete;

    public static boolean isScanComplete() {
        return scanComplete;
    }
}
