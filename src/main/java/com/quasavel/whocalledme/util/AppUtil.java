package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class AppUtil extends AppUtils {

    /**
     * Shows the app in the given language code ("en", "ar", "iw"...): the locale goes into the
     * configuration of the context's resources and of the application's, so strings loaded from
     * then on come in that language.
     */
    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        applyLocale(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            applyLocale(app.getResources(), locale);
        }
    }

    private static void applyLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The phone's own language, whatever the app shows.
     */
    public static String getDefaultLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * The server's tag (type_label) in the language the app shows, when a string resource is
     * named after it ("Spam call" -> spam_call); otherwise the tag as it is. Null gives "".
     */
    public static String translateTypeLabel(Context context, String label) {
        if (label == null || "".equals(label)) {
            return "";
        }
        int id = context.getResources().getIdentifier(label.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_"),
                "string", context.getPackageName());
        return id != 0 ? context.getString(id) : label;
    }

    /** The server's number type ("Mobile", "Fixed line") in the language the app shows. */
    public static String translateType(Context context, String type) {
        return Utils.getMobileType(context, type);
    }

    /** True when the number belongs to a saved contact, so the server need not be asked. */
    public static boolean isNumberKnown(Context context, String number) {
        return getContactName(context, number) != null;
    }

    /** The server's number type ("Mobile", "Fixed line") as the caller-ID card shows it. */
    public static String getTypeLabel(Context context, String type) {
        return Utils.getMobileType(context, type);
    }

    /** The server's spam category (type_label) as the caller-ID card shows it. */
    public static String getCategoryLabel(Context context, String label) {
        return translateTypeLabel(context, label);
    }

    /** The app version the lookup requests send. */
    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /** Empties the app's cache directory. */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(java.io.File dir) {
        java.io.File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File f : files) {
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }

    /**
     * The number as the area-code table is searched with: digits only, without the default
     * country's calling code when the number is written in international form, and without a
     * leading trunk 0.
     */
    public static String getAcNumber(Context context, String number) {
        if (number == null) {
            return "";
        }
        boolean international = number.trim().startsWith("+") || number.trim().startsWith("00");
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        String cc = ConfigManager.getInstance(context).getCallingCode();
        if (international && cc != null && !"".equals(cc) && digits.startsWith(cc)) {
            digits = digits.substring(cc.length());
        }
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    /**
     * The downloaded offline spam database (databases/offlinedatavest.sqlite), or "" while none
     * has been downloaded.
     */
    public static String getOfflineDbPath(Context context, String number, String countryCode) {
        java.io.File file = context.getDatabasePath(BlockRecordStore.OFFLINE_DB_NAME);
        return file.exists() ? file.getPath() : "";
    }

    /** Opens the system's notification access page, where the app's listener is switched on. */
    public static void openNotificationListenerSettings(android.app.Activity activity) {
        try {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the system's notification settings of this app. */
    public static void openAppNotificationSettings(android.app.Activity activity) {
        try {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lets the next token search run at once, with no limit reached. */
    public static void resetSearchState(Context context) {
        QuasaVelPrefs.setBuyuEnabledTime(context, 0L);
        QuasaVelPrefs.setBuyuTokenMax(context, false);
    }

    /** How many people the last lookup says use the number (people_count); 0 when none said. */
    public static int getPeopleCount(Context context) {
        return KvStore.getInt("mainmmapid", "people_count", 0);
    }

    /** The name those people give the number (people_name); "" when none said. */
    public static String getPeopleName(Context context) {
        return KvStore.getString("mainmmapid", "people_name", "");
    }

    /** Ends the current call; a refusal (no permission) is only printed. */
    public static void endCall(Context context) {
        try {
            new CallEnderImpl().endCall(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The name shown for a hidden caller's number ("-1", "-2"... or empty); null for any other. */
    public static String getConstantName(String number) {
        if (isSpecialNumber(number)) {
            return com.quasavel.whocalledme.main.EZCallApplication.getInstance().getString(com.quasavel.whocalledme.R.string.unknown_number);
        }
        return null;
    }

    /** Display options for caller avatars: cached in memory and on disk. */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getImageOptions() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** True when the app may show its call screens over other apps. */
    public static boolean hasPermission(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    /** The name made safe as a file name (URL-encoded), e.g. "Rain drops_7.mp4" gives "Rain+drops_7.mp4". */
    public static String encodeFileName(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return name;
        }
    }

    /** True for a path of a file that is there (a downloaded theme). */
    public static boolean isValidPath(String path) {
        return path != null && !"".equals(path) && new java.io.File(path).exists();
    }
}
