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
    /** True when a theme other than the default one (current_theme 0) is chosen. */
    public static boolean isCustomThemeEnabled(Context context) {
        return QuasaVelPrefs.getCurrentTheme() != 0;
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

    // ---- members the call-log tab and the number screens call ----

    /** Set when the contact screen closes. */
    public static boolean contactClosed;
    /** Set when the unknown-number screen closes. */
    public static boolean contactActivityClosed;
    /** The permission screen opens the main screen when it is left with back. */
    public static boolean startMainOnBack;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** True when the app shows Arabic. */
    public static boolean isArabic(Context context) {
        return "ar".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * True for the numbers the call log gives hidden callers (empty, or "-1", "-2"...: private,
     * unknown, payphone), which can't be called back.
     */
    public static boolean isSpecialNumber(String number) {
        return number == null || "".equals(number.trim()) || number.trim().startsWith("-");
    }

    /** The server's spam category (type_label) in the language the app shows. */
    public static String getTypeLabel(Context context, String label) {
        return AppUtil.translateTypeLabel(context, label);
    }

    /** Sends the text to the number as one SMS, without opening an app. */
    public static void sendSms(Context context, String number, String text) {
        android.telephony.SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    public static String getTypeLabelName(Context context, String label) {
        return AppUtil.translateTypeLabel(context, label);
    }

    /** The server's number type ("Mobile", "Fixed line") in the language the app shows. */
    public static String getTypeName(Context context, String type) {
        return Utils.getMobileType(context, type);
    }

    /** The contact name the device has for the number, or null. */
    public static String lookupName(Context context, String number) {
        return getContactName(context, number);
    }

    /** The number without spaces, dashes, brackets and dots; a leading '+' stays. */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0) || c == '*' || c == '#') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String normalizeNumber(Context context, String number) {
        return normalizeNumber(number);
    }

    /** The key calls of one number are grouped under: the normalized number. */
    public static String getNumberKey(String number) {
        return normalizeNumber(number);
    }

    /** The id of the contact that has the number, or 0 when none has it or contacts may not be read. */
    public static int getContactId(Context context, String number) {
        if (number == null || "".equals(number) || androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        Uri uri = Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.ContactsContract.PhoneLookup._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The photo of the contact that has the number, or null. */
    public static android.graphics.Bitmap getContactPhoto(Context context, String number) {
        int contactId = getContactId(context, number);
        if (contactId == 0) {
            return null;
        }
        Uri contactUri = android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contactId);
        try (java.io.InputStream in = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), contactUri)) {
            return in == null ? null : android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static android.graphics.Bitmap loadCallerBitmap(Context context, String number) {
        return getContactPhoto(context, number);
    }

    /** True when a voice-campaign value is configured. */
    public static Boolean hasVoice(Context context, String value) {
        return value != null && !"".equals(value);
    }

    /** Opens the app's page in the store, or on the web when no store app is there. */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens a promoted app: a web address as it is, anything else as a package in the store. */
    public static void openRecommend(Context context, String target) {
        if (target == null || "".equals(target)) {
            return;
        }
        try {
            if (target.startsWith("http://") || target.startsWith("https://") || target.startsWith("market://")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                openStorePage(context, target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openRecommendUrl(Context context, String target) {
        openRecommend(context, target);
    }

    public static void setStatusBarColor(android.app.Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void applyStatusBarColor(android.app.Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** Gives a dialog's action buttons the color. */
    public static void applyDialogColor(com.rey.material.app.Dialog dialog, int color) {
        dialog.actionTextColor(color);
    }

    /** Reporting numbers is on unless the settings turned it off ("report_enabled"). */
    public static boolean isReportEnabled(Context context) {
        return context.getSharedPreferences("report_settings", Context.MODE_PRIVATE).getBoolean("report_enabled", true);
    }

    /** The report screen after a missed call from a stranger is on unless turned off ("report_popup"). */
    public static boolean isReportPopupEnabled(Context context) {
        return context.getSharedPreferences("report_settings", Context.MODE_PRIVATE).getBoolean("report_popup", true);
    }

    /** The block list is synced at most once a day (last sync kept by blocklist.BlockListSyncer). */
    public static boolean isSyncAllowed(Context context) {
        long lastSync = context.getSharedPreferences("block_list_sync", Context.MODE_PRIVATE).getLong("last_sync", 0L);
        return System.currentTimeMillis() - lastSync > 24L * 60 * 60 * 1000;
    }

    /** True once the user has reported the number (report.ReportStatusChecker keeps them). */
    public static boolean isAlreadyReported(String number) {
        final boolean[] reported = {false};
        report.ReportStatusChecker.check(number, new report.ReportStatusCallback() {
            @Override
            public void onResult(boolean canReport) {
                reported[0] = !canReport;
            }
        });
        return reported[0];
    }

    /** The cross-promotion is switched on in the ad configuration. */
    public static boolean isRecommendEnabled() {
        return AdConfig.isRecommendEnabled();
    }

    /**
     * A cross-promotion is shown at most every 2 days (the time it was last shown is
     * "recommend_show_time" in the app's main MMKV store).
     */
    public static boolean canShowRecommend() {
        try {
            long last = com.tencent.mmkv.MMKV.mmkvWithID("mainmmapid").decodeLong("recommend_show_time", 0L);
            return System.currentTimeMillis() - last > 2L * 24 * 60 * 60 * 1000;
        } catch (Exception e) {
            return true;
        }
    }

    // ---- members the block tab, its screens and the offline database update call ----

    /** Set when the block list screen closes, so the block tab reloads its list. */
    public static boolean needRefresh;
    /** Set when the block settings screen closes, so the block tab shows the switches' new state. */
    public static boolean refreshOnReturn;

    /** The permissions call blocking needs: the ringing number (phone state, call log) and ending the call. */
    private static final String[] BLOCK_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.ANSWER_PHONE_CALLS};

    /** Opens the system's page of this app, where its permissions are granted. */
    public static void openAppSettings(android.app.Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks for the permissions call blocking needs. */
    public static void requestPermission(android.app.Activity activity) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, BLOCK_PERMISSIONS, 0);
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The uid this install sends to the lookup server. */
    public static String getDeviceId(Context context) {
        return getUid(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String generateStamp(Context context, String value) {
        return getStamp(context, value);
    }

    /** Flags of the app's notification intents: the extras update, and the intent may not be changed. */
    public static int getPendingIntentFlags() {
        return android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE;
    }

    /** Unpacks every file of the zip into the folder. */
    public static void unzip(java.io.File zipFile, String folder) throws java.io.IOException {
        java.io.File dir = new java.io.File(folder);
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipFile))) {
            java.util.zip.ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                java.io.File out = new java.io.File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static long downloadStart;

    /** For the download log: the bytes so far and the time left, from the share done since the download began. */
    public static String formatEta(int progress, long downloadedBytes) {
        long now = System.currentTimeMillis();
        if (downloadStart == 0 || progress <= 0) {
            downloadStart = now;
        }
        String eta = progress <= 0 ? "?" : ((now - downloadStart) * (100 - progress) / progress / 1000) + "s";
        if (progress >= 100) {
            downloadStart = 0;
        }
        return (downloadedBytes / 1024) + " KB, " + eta + " left";
    }

    // ---- members the main screen, its rate prompt and the settings screens call ----

    /** True until the main screen has been resumed once in this run; the rate prompt is offered then. */
    public static boolean firstLaunch = true;

    /** Set when the language was switched, so Settings' back opens a main screen in the new language. */
    public static boolean languageChanged;

    /**
     * Android 13 and later ask the user for permission to show notifications, so the main screen
     * opens the notification permission screen on its first visit there.
     */
    public static boolean needNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's versionCode as text, or "" if it can't be read. */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the phone still lets the app end a call the old way: ITelephony.endCall reached
     * through the hidden TelephonyManager.getITelephony.
     */
    public static boolean isCallEndUsable(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            java.lang.reflect.Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(tm);
            return telephony != null && telephony.getClass().getMethod("endCall") != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Ends the ringing call through CallRejector; a failure is only logged. */
    public static void blockCall(Context context) {
        try {
            CallRejector.getInstance(context).rejectCall2(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True once the number cipher has been started in this process. */
    public static boolean isCipherStarted(Context context) {
        return com.android.boom.PhoneNumberCipher.isStarted();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static void openStore(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    public static void openAppInStore(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    /** Opens the app's store page, where it is rated. */
    public static void rateApp(android.app.Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /** Opens the app's whole listing in the store on the web (details, ratings, reviews). */
    public static void openOverallPage(android.app.Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shares a link to the app's store page through the share sheet. */
    public static void shareApp(android.app.Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True until the main screen has been entered once: the start goes through the permission
     * intro and the guide while it is true.
     */
    public static boolean isFirstLaunch(Context context) {
        return QuasaVelPrefs.isFirstEnterMain(context);
    }

    /**
     * True on the first showing of the main screen. That showing ends the first run: from then on
     * the start goes to the main screen.
     */
    public static boolean isFirstEnterMain(Context context) {
        boolean first = QuasaVelPrefs.isFirstEnterMain(context);
        if (first) {
            QuasaVelPrefs.setEnteredMain(context, true);
        }
        return first;
    }

    /** True while one of the permissions call blocking needs is not granted. */
    public static boolean needsBlockPermission() {
        Context context = com.quasavel.whocalledme.main.EZCallApplication.getInstance();
        for (String permission : BLOCK_PERMISSIONS) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsPermission() {
        return needsBlockPermission();
    }

    public static boolean needsPermissionGuide() {
        return needsPermission();
    }

    /**
     * True when the app's versionName is below the server's minimum version (min_version_in_maintenance),
     * compared number by number ("1.10" > "1.9"); an empty minimum never forces.
     */
    public static boolean needForceUpdate(String minVersion) {
        if (minVersion == null || "".equals(minVersion.trim())) {
            return false;
        }
        String[] current = getVersionName(com.quasavel.whocalledme.main.EZCallApplication.getInstance()).split("\\.");
        String[] min = minVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(current.length, min.length); i++) {
            int c = i < current.length ? parseVersionPart(current[i]) : 0;
            int m = i < min.length ? parseVersionPart(min[i]) : 0;
            if (c != m) {
                return c < m;
            }
        }
        return false;
    }

    private static int parseVersionPart(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return "".equals(digits) ? 0 : Integer.parseInt(digits);
    }

    // ---- members the call-state service calls ----

    /** Set once the ringing call was answered, so a late blacklist result does not end it. */
    public static boolean callAnswered;

    /** The call has ended: it no longer counts as answered. */
    public static void clearCallState(Context context) {
        callAnswered = false;
    }

    /** True when the device's contacts have the number. */
    public static boolean isContactExist(Context context, String number) {
        return getContactName(context, number) != null;
    }

    /** True for a number that can't be reported, saved or dialled: empty, or one the call log gives hidden callers. */
    public static boolean isInvalidNumber(String number) {
        return isSpecialNumber(number);
    }

    /** The default avatar picture (0-4) a contact without a photo gets: the same for the same number. */
    public static int imageNoCount(String number) {
        int sum = 0;
        if (number != null) {
            for (char c : number.toCharArray()) {
                if (Character.isDigit(c)) {
                    sum += c - '0';
                }
            }
        }
        return sum % 5;
    }

    /** Opens the app the hang-up recommendation promotes. */
    public static void openRecommendTarget(Context context, String target) {
        openRecommend(context, target);
    }
}
