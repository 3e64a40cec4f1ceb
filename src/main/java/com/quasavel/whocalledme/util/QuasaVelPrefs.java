/*
 * Keeps the app's settings, counters and timestamps in MMKV key-value stores, and moves older
 * SharedPreferences files into them. Each migrate method first initializes MMKV if no root
 * directory is set yet. It then opens a store in multi-process mode, copies legacy files in with
 * importFromSharedPreferences, and prints and drops any Throwable, so these methods should run
 * before the accessors read migrated values. Most accessors are a one-line get or set of a fixed
 * store id and key. Many of the later ones are aliases that reach an earlier method's key under
 * another name, so both names always see one value.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.SharedPreferences;

import mmkvlog.MmkvLogger;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.tencent.mmkv.MMKV;

/**
 * Static accessors over MMKV. Almost every value lives in the "mainmmapid" store through KvStore.
 * The update time uses the "CountryCode" store, and the verify-phone times use "QuasaVelMain"
 * directly. A key string is the stored identity of its value, so renaming one, including the
 * unusual spellings below, leaves values already on disk unread.
 */
public class QuasaVelPrefs {
    /**
     * Writes straight to the QuasaVelMain store with MMKV's default single-process mode and does
     * no initialization, unlike the migrate methods, so MMKV must already be initialized when any
     * verify-phone accessor runs.
     */
    public static void setVerifyPhoneDelTime(long paramLong) {
        MMKV.mmkvWithID("QuasaVelMain").encode("verify_phone_del_time", paramLong);
    }

    /**
     * A result of 0 means verify_phone_time was never written; this key is separate from
     * verify_phone_del_time in the same store.
     */
    public static long getVerifyPhoneTime() {
        return MMKV.mmkvWithID("QuasaVelMain").decodeLong("verify_phone_time", 0L);
    }

    public static void setVerifyPhoneTime(long paramLong) {
        MMKV.mmkvWithID("QuasaVelMain").encode("verify_phone_time", paramLong);
    }

    // Moves the legacy country code preferences into MMKV and clears the old file.
    public static void migrateCountryCode(Context context) {
        try {
            // MMKV has no root directory until initialize has run, so this check lets the
            // migration run before or after the application sets MMKV up without initializing it a
            // second time.
            if (MMKV.getRootDir() == null) {
                // Store files go in an mmkv folder under the app's private files directory; the
                // loader routes MMKV's native library load through MmkvLogger.loadLibrary, and an
                // error there is printed rather than thrown.
                MMKV.initialize(EZCallApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String message) {
                        try {
                            MmkvLogger.loadLibrary(EZCallApplication.getInstance(), message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Mode 2 is MMKV's multi-process mode; setUpdateTime and getUpdateTime read and write
            // this same CountryCode store.
            MMKV p = MMKV.mmkvWithID("CountryCode", 2);

            // Mode 4 is Context.MODE_MULTI_PROCESS, which asks Android to reload the file if
            // another process changed it instead of using a cached copy.
            SharedPreferences originPreferences = context.getSharedPreferences("sharekey", 4);
            String countryCode = originPreferences.getString("country_code","");
            // The import runs only for a non-empty country_code, and it copies the whole sharekey
            // file, not just that key; a missing or empty code leaves both stores untouched.
            if(countryCode!=null&&!"".equals(countryCode)){
                p.importFromSharedPreferences(originPreferences);
                // The clear comes after the import and commit writes it synchronously, so the next
                // call reads "" and skips; if the import throws, the clear never runs and the
                // legacy data stays for a later call.
                originPreferences.edit().clear().commit();
            }
        }catch (Throwable e){
            // Any failure, including one during MMKV initialization, ends here as a printed stack
            // trace, so the caller gets no sign of whether the migration happened.
            e.printStackTrace();
        }
    }

    // Imports every legacy SharedPreferences file into the main MMKV store.
    public static void migrateLegacyBlacklists(Context context) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(EZCallApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String message) {
                        try {
                            MmkvLogger.loadLibrary(EZCallApplication.getInstance(), message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Everything goes into mainmmapid, the store most accessors below read. Import copies
            // each file's entries under their own keys and drops the file name, so only entries
            // whose keys match the accessors' key strings become readable through them.
            MMKV p = MMKV.mmkvWithID("mainmmapid", 2);

            // No file here is checked or cleared first, unlike the other migrations, so each call
            // copies the legacy contents in again under the same keys; a file that never existed
            // opens empty and imports nothing.
            SharedPreferences originPreferences = context.getSharedPreferences("midtimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showxuanfublacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showmissdiablacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showxuanfucblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("isspamornameblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("isspamvestblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("copynumbervestblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("copydialogblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("offlinetimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableblockblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableunknownblockblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableunknownnumberblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("spamcountsblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("xuanfupositionblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("xuanfustyleblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("clicktimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("admobmissedvest",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("answertimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("incomingtime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("fbggtime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("minupdatetime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("localip",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("parseriptime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("isautoblock",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("lastcollecttime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("iscanstartcollectjob",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("usenewcallend",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("canshowrecommendnewnew",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("usenewcallendfailed",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showtipblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("buyuenabledtime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("buyutokenmax",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("lastcalllogtime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enablekeepalive",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("cancollwiki",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showneitui",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("acdownloadblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("currenttcblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("currenttimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("spamtimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("blockenabletimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("sharetimeblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("calllogfilterblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("hasupdateblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableupdateblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableofflineblacklist",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("fbmissed",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("smscontent",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("uploadsms",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("enableuploadsms",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("getdata",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("entermain",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("closecount",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("notshowreccommend",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("clickignore",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("downloadpagenewnewnew",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("recdownloadsourcenewnew",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showrecnewnewnew",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("clicknotification",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("spamnamecounts",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("showrate",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("canceltime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("firstentermain",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("hangupshow",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("firstentertime",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("missedcalldate",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("missedcallcount",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("canshowoverlaydialog",4);
            p.importFromSharedPreferences(originPreferences);

            originPreferences = context.getSharedPreferences("currentuuid",4);
            p.importFromSharedPreferences(originPreferences);



        }catch (Throwable e){
            // One catch covers the whole sequence, so a throw partway through leaves the earlier
            // files imported and the later ones not, with only a printed stack trace to show it.
            e.printStackTrace();
        }
    }

    // Imports a non-default language setting into MMKV, then resets the old value to "en".
    public static void migrateSwitchLanguage(Context context) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(EZCallApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String message) {
                        try {
                            MmkvLogger.loadLibrary(EZCallApplication.getInstance(), message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            MMKV p = MMKV.mmkvWithID("mainmmapid", 2);

            SharedPreferences originPreferences = context.getSharedPreferences("switchlanguage",4);
            // The default "en" treats a missing file as English, so nothing is imported then and
            // getSwitchLanguage falls back to AppUtil.getDefaultLanguage(), unless switchl was
            // written to mainmmapid some other way.
            String switchl = originPreferences.getString("switchl","en");
            if(!"en".equals(switchl)){
                p.importFromSharedPreferences(originPreferences);
                // The import must come before this reset or MMKV would receive "en". For example,
                // a stored "fr" is imported, the old file is then set to "en", getSwitchLanguage
                // returns "fr" from MMKV, and the next call reads "en" and skips.
                originPreferences.edit().putString("switchl", "en").commit();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the showcurrentversionblacklist file into mainmmapid only when its
     * show_current_version_blacklist value is non-empty, records that in can_import_sp, and then
     * clears the file so that later calls read "" and do nothing.
     */
    public static void migrateShowCurrentVersion(Context context) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(EZCallApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String message) {
                        try {
                            MmkvLogger.loadLibrary(EZCallApplication.getInstance(), message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            MMKV p = MMKV.mmkvWithID("mainmmapid", 2);
            SharedPreferences originPreferences = context.getSharedPreferences("showcurrentversionblacklist",4);
            String version = originPreferences.getString("show_current_version_blacklist","");
            if(version!=null&&!"".equals(version)){
                p.importFromSharedPreferences(originPreferences);
                // The flag is written only after the import returned, so a failed import leaves
                // can_import_sp as it was (false by default through isCanImportSp) and keeps the
                // legacy file.
                setCanImportSp(true);
                originPreferences.edit().clear().commit();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * The Context argument here and in most accessors below is not used; the value comes from the
     * store id and key alone. It reads 0 until setMidTimeBlacklist writes it.
     */
    public static long getMidTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "mid_time_blacklist", 0L);
    }


    public static void setOfflineTimeBlacklist(Context context, long timeMills) {
        KvStore.putLong("mainmmapid", "offline_time_blacklist", timeMills);
    }

    /**
     * pagenewnew and pagenewnewnew are separate keys, so this setter and setPageNewNewNew never
     * overwrite each other.
     */
    public static void setPageNewNew(Context context, String url) {
        KvStore.putString("mainmmapid", "pagenewnew", url);
    }

    /**
     * min_update_time is also written and read through setForceUpdateFirstTime and
     * getForceUpdateFirstTime, so both pairs see one value; it lives in mainmmapid, not in the
     * CountryCode store that holds updatetime.
     */
    public static long getMinUpdateTime(Context context) {
        return KvStore.getLong("mainmmapid", "min_update_time", 0L);
    }


    public static void setParserIpTime(Context context, long timeMills) {
        KvStore.putLong("mainmmapid", "parser_ip_time", timeMills);
    }



    public static void setMissedCallCount(Context context, int count) {
        KvStore.putInt("mainmmapid", "missed_call_count", count);
    }

    /**
     * admob_missed reads 0 until set; getMissedDialogTime returns this same value.
     */
    public static long getAdmobMissed(Context context) {
        return KvStore.getLong("mainmmapid", "admob_missed", 0L);
    }

    /**
     * share_time_blacklist is also written by setShareDialogTime, so the two setters replace each
     * other's value.
     */
    public static void setShareTimeBlacklist(Context context, long timeMills) {
        KvStore.putLong("mainmmapid", "share_time_blacklist", timeMills);
    }

    /**
     * missed_call_date is a string and reads as "" until set.
     */
    public static void setMissedCallDate(Context context, String date) {
        KvStore.putString("mainmmapid", "missed_call_date", date);
    }


    public static long getParserIpTime(Context context) {
        return KvStore.getLong("mainmmapid", "parser_ip_time", 0L);
    }


    /**
     * copy_number_blacklist defaults to true, so copied-number lookup counts as on until false is
     * written here; isCopySearchEnabled reads the same key.
     */
    public static void setCopyNumberBlacklist(Context context, boolean first) {
        KvStore.putBoolean("mainmmapid", "copy_number_blacklist", first);
    }

    /**
     * This method and setNewCallEndFailedValue write the same new_call_end_failed key, so either
     * one sets the value isNewCallEndFailed returns.
     */
    public static void setNewCallEndFailed(Context application, Boolean b) {
        KvStore.putBoolean("mainmmapid", "new_call_end_failed", b);
    }

    public static long getShareTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "share_time_blacklist", 0L);
    }


    /**
     * copy_dialog_blacklist reads true until false is written.
     */
    public static void setCopyDialogBlacklist(Context context, boolean copy) {
        KvStore.putBoolean("mainmmapid", "copy_dialog_blacklist", copy);
    }

    public static void setNewCallEndFailedValue(Context application, Boolean b) {
        KvStore.putBoolean("mainmmapid", "new_call_end_failed", b);
    }

    public static boolean isCopyNumberBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "copy_number_blacklist", true);
    }


    /**
     * show_miss_dia_blacklist reads true until false is written.
     */
    public static void setShowMissDiaBlacklist(Context context, boolean show) {
        KvStore.putBoolean("mainmmapid", "show_miss_dia_blacklist", show);
    }

    /**
     * showrate is the key getRateDay and setLastRateDay also go through; it reads -1 until the
     * first write.
     */
    public static void setShowRate(Context context, int num) {
        KvStore.putInt("mainmmapid", "showrate", num);

    }

    public static boolean isCopyDialogBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "copy_dialog_blacklist", true);
    }


    /**
     * show_new_tui reads true until false is written.
     */
    public static void setShowNewTui(Context context, boolean newTui) {
        KvStore.putBoolean("mainmmapid", "show_new_tui", newTui);
    }

    /**
     * setNightMode calls this, so current_theme holds both the theme index and the day/night
     * choice.
     */
    public static void setCurrentTheme(int index) {
        KvStore.putInt("mainmmapid", "current_theme", index);
    }


    public static boolean isShowMissDiaBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "show_miss_dia_blacklist", true);
    }

    public static void setShowTipBlacklist(Context context, boolean show) {
        KvStore.putBoolean("mainmmapid", "show_tip_blacklist", show);
    }

    /**
     * This method and setUseNewCallEndValue write the same use_new_call_end key; isUseNewCallEnd
     * reads it, false by default.
     */
    public static void setUseNewCallEnd(Context application, Boolean b) {
        KvStore.putBoolean("mainmmapid", "use_new_call_end", b);
    }

    public static boolean isShowNewTui(Context context) {
        return KvStore.getBoolean("mainmmapid", "show_new_tui", true);
    }


    /**
     * show_xuan_fu_blacklist and show_xuan_fu_c_blacklist are separate keys, and both read true
     * until written.
     */
    public static void setShowXuanFuBlacklist(Context context, boolean show) {
        KvStore.putBoolean("mainmmapid", "show_xuan_fu_blacklist", show);
    }

    public static void setUseNewCallEndValue(Context application, Boolean b) {
        KvStore.putBoolean("mainmmapid", "use_new_call_end", b);
    }

    /**
     * Unlike the other show flags in this class, show_tip_blacklist defaults to false, so this
     * reads false until setShowTipBlacklist(true) runs.
     */
    public static boolean isShowTipBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "show_tip_blacklist", false);

    }

    public static void setShowXuanFuCBlacklist(Context context, boolean show) {
        KvStore.putBoolean("mainmmapid", "show_xuan_fu_c_blacklist", show);
    }

    public static boolean isShowXuanFuBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "show_xuan_fu_blacklist", true);
    }

    public static void setSmsContent(Context context, boolean smsContent) {
        KvStore.putBoolean("mainmmapid", "sms_content", smsContent);
    }

    public static boolean isShowXuanFuCBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "show_xuan_fu_c_blacklist", true);
    }

    public static void setSpamCountsBlacklist(Context context, int count) {
        KvStore.putInt("mainmmapid", "spam_counts_blacklist", count);
    }

    /**
     * This count starts at 1, not 0, on a fresh install; getIdentifyCount reads the same key, so
     * with no writes it returns 1.
     */
    public static int getSpamCountsBlacklist(Context context) {
        return KvStore.getInt("mainmmapid", "spam_counts_blacklist", 1);
    }

    public static void setSpamNameCounts(Context context, int count) {
        KvStore.putInt("mainmmapid", "spam_name_counts", count);
    }

    /**
     * spam_name_counts starts at 0; getCallCount and getCount both return this value.
     */
    public static int getSpamNameCounts(Context context) {
        return KvStore.getInt("mainmmapid", "spam_name_counts", 0);
    }

    public static void setSpamTimeBlacklist(Context context, long timeMills) {
        KvStore.putLong("mainmmapid", "spam_time_blacklist", timeMills);
    }

    public static long getSpamTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "spam_time_blacklist", 0L);
    }

    public static void setXuanFuStyleBlacklist(Context context, int style) {
        KvStore.putInt("mainmmapid", "xuanfu_style_blacklist", style);
    }

    public static int getXuanFuStyleBlacklist(Context context) {
        return KvStore.getInt("mainmmapid", "xuanfu_style_blacklist", 0);
    }

    public static void setSwitchLanguage(Context context, String switchL) {
        KvStore.putString("mainmmapid", "switchl", switchL);
    }

    /**
     * The fallback argument is evaluated on every read, so until switchl is written the result
     * follows whatever AppUtil.getDefaultLanguage() returns at that moment.
     */
    public static String getSwitchLanguage(Context context) {
        return KvStore.getString("mainmmapid", "switchl", AppUtil.getDefaultLanguage());
    }

    public static void setUnderMinVersion(boolean under) {
        KvStore.putBoolean("mainmmapid", "under_min_version", under);
    }

    /**
     * under_min_version reads false until set; setForceUpdate writes this same key.
     */
    public static boolean isUnderMinVersion() {
        return KvStore.getBoolean("mainmmapid", "under_min_version", false);
    }

    /**
     * Unlike min_update_time, this value lives in the CountryCode store, so migrateCountryCode's
     * import of the sharekey file supplies it whenever that file held an updatetime entry.
     */
    public static void setUpdateTime(Context context, long min) {
        KvStore.putLong("CountryCode",  "updatetime", min);
    }

    public static long getUpdateTime(Context context) {
        return KvStore.getLong("CountryCode", "updatetime", 0L);
    }

    public static int getXuanFuPositionBlacklist(Context context) {
        // The fallback is 190 dp converted through ViewUtil.dpToPx for this context, so the unset
        // position in pixels depends on the display; a stored value is returned unchanged.
        return KvStore.getInt("mainmmapid", "xuanfu_position_blacklist", ViewUtil.dpToPx(context, 190.0F));
    }

    public static void setXuanFuPositionBlacklist(Context context, int xuanFuPositionBlacklist) {
        KvStore.putInt("mainmmapid", "xuanfu_position_blacklist", xuanFuPositionBlacklist);
    }

    public static void setAcDownloadBlacklist(Context context, boolean acDownload) {
        KvStore.putBoolean("mainmmapid", "ac_download_blacklist", acDownload);
    }

    /**
     * can_show_overlay_dialog reads true until false is written.
     */
    public static boolean canShowOverlayDialog() {
        return KvStore.getBoolean("mainmmapid", "can_show_overlay_dialog", true);
    }

    public static void setAnswerTimeBlacklist(Context context, long timeMillis) {
        KvStore.putLong("mainmmapid", "answer_time_blacklist", timeMillis);
    }

    /**
     * canceltime reads 0 until set; setCancelTime names its argument hours.
     */
    public static int getCancelTime(Context context) {
        return KvStore.getInt("mainmmapid", "canceltime", 0);
    }

    public static void setBlockEnableTimeBlacklist(Context context, long timeMillis) {
        KvStore.putLong("mainmmapid", "block_enable_time_blacklist", timeMillis);
    }

    /**
     * first_enter_main reads true until written; setEnteredMain writes the negation of its
     * argument here.
     */
    public static Boolean isFirstEnterMain(Context context) {
        return KvStore.getBoolean("mainmmapid", "first_enter_main", true);
    }

    public static void setBuyuEnabledTime(Context context, long buyuEnabledTime) {
        KvStore.putLong("mainmmapid", "buyu_enabled_time", buyuEnabledTime);
    }

    /**
     * hangup reads -1 until the first setHangup call.
     */
    public static int getHangup(Context context) {
        return KvStore.getInt("mainmmapid", "hangup", -1);
    }

    public static void setBuyuTokenMax(Context context, boolean max) {
        KvStore.putBoolean("mainmmapid", "buyu_token_max", max);
    }

    /** Whether the caller-ID window's online lookup is switched off; off unless set. */
    public static boolean isSearchBlocked() {
        return KvStore.getBoolean("mainmmapid", "search_blocked", false);
    }

    /**
     * recshownewnewnew reads -1 until the first setRecShowNewNewNew call.
     */
    public static int getRecShowNewNewNew(Context context) {
        return KvStore.getInt("mainmmapid", "recshownewnewnew", -1);
    }

    /**
     * ac_download_blacklist reads false until set; hasCountryCode reads it and saveTc sets it to
     * true.
     */
    public static boolean isAcDownloadBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "ac_download_blacklist", false);
    }

    /**
     * call_log_filter_blacklist is a different key from call_type, which getCallType uses, so this
     * value and the call-log filter do not follow each other.
     */
    public static void setCallLogFilterBlacklist(Context context, int number) {
        KvStore.putInt("mainmmapid", "call_log_filter_blacklist", number);
    }

    /**
     * is_auto_block reads false until setAutoBlock writes it.
     */
    public static Boolean isAutoBlock(Context context) {
        return KvStore.getBoolean("mainmmapid", "is_auto_block", false);
    }

    public static long getAnswerTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "answer_time_blacklist", 0L);
    }

    public static void setCanCollWiki(Context context, boolean can) {
        KvStore.putBoolean("mainmmapid", "can_coll_wiki", can);
    }

    /**
     * is_can_start_collect_job reads true until written.
     */
    public static Boolean isCanStartCollectJob(Context context) {
        return KvStore.getBoolean("mainmmapid", "is_can_start_collect_job", true);
    }

    public static long getBlockEnableTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "block_enable_time_blacklist", 0L);
    }

    public static void setCanImportSp(boolean import_sp) {
        KvStore.putBoolean("mainmmapid", "can_import_sp", import_sp);
    }

    public static String getPageNewNewNew(Context context) {
        return KvStore.getString("mainmmapid", "pagenewnewnew", "");
    }

    public static long getBuyuEnabledTime(Context context) {
        return KvStore.getLong("mainmmapid", "buyu_enabled_time", 0L);
    }

    public static void setClickTimeBlacklist(Context context, long timeMillis) {
        KvStore.putLong("mainmmapid", "click_time_blacklist", timeMillis);
    }

    public static String getPageNewNew(Context context) {
        return KvStore.getString("mainmmapid", "pagenewnew", "");
    }

    public static boolean isBuyuTokenMax(Context context) {
        return KvStore.getBoolean("mainmmapid", "buyu_token_max", false);
    }

    /**
     * current_tc_blacklist is also written by saveTc, which then sets the area-code flag.
     */
    public static void setCurrentTcBlacklist(Context context, String tc) {
        KvStore.putString("mainmmapid", "current_tc_blacklist", tc);
    }

    public static int getMissedCallCount(Context context) {
        return KvStore.getInt("mainmmapid", "missed_call_count", 0);
    }

    public static int getCallLogFilterBlacklist(Context context) {
        return KvStore.getInt("mainmmapid", "call_log_filter_blacklist", 0);
    }

    public static void setCurrentTimeBlacklist(Context context, long currentTime) {
        KvStore.putLong("mainmmapid", "current_time_blacklist", currentTime);
    }

    public static String getMissedCallDate(Context context) {
        return KvStore.getString("mainmmapid", "missed_call_date", "");
    }

    /**
     * can_import_sp is set to true by migrateShowCurrentVersion after a successful import, and it
     * reads false until then.
     */
    public static boolean isCanImportSp() {
        return KvStore.getBoolean("mainmmapid", "can_import_sp", false);
    }

    public static void setShowCurrentVersionBlacklist(Context context, String tc) {
        KvStore.putString("mainmmapid", "show_current_version_blacklist", tc);
    }

    public static Boolean isNewCallEndFailed(Context context) {
        return KvStore.getBoolean("mainmmapid", "new_call_end_failed", false);
    }

    public static long getClickTimeBlacklist(Context context) {
        return KvStore.getLong("mainmmapid", "click_time_blacklist", 0L);
    }

    public static void setCount1(Context context, int number) {
        KvStore.putInt("mainmmapid", "count1", number);
    }

    public static int getShowRate(Context context) {
        return KvStore.getInt("mainmmapid", "showrate", -1);
    }

    public static String getCurrentTcBlacklist(Context context) {
        return KvStore.getString("mainmmapid", "current_tc_blacklist", "");
    }

    public static void setEnableKeepAlive(Context context, boolean enable) {
        KvStore.putBoolean("mainmmapid", "enable_keep_alive", enable);
    }

    public static int getCurrentTheme() {
        return KvStore.getInt("mainmmapid", "current_theme", 0);
    }

    public static long getCurrentTimeBlacklist(Context context) {
        // With no stored value this returns the current time, so every unset read gives a new
        // number, and a difference such as now minus this value comes out near 0.
        return KvStore.getLong("mainmmapid", "current_time_blacklist", System.currentTimeMillis());
    }

    public static void setEnableUpdateBlacklist(Context context, boolean enable) {
        KvStore.putBoolean("mainmmapid", "enable_update_blacklist", enable);
    }

    public static Boolean isUseNewCallEnd(Context context) {
        return KvStore.getBoolean("mainmmapid", "use_new_call_end", false);
    }

    public static String getShowCurrentVersionBlacklist(Context context) {
        return KvStore.getString("mainmmapid", "show_current_version_blacklist", "");
    }

    public static void setEnableUploadSms(Context context, boolean enable) {
        KvStore.putBoolean("mainmmapid", "enable_upload_sms", enable);
    }

    /**
     * count1 reads -1 until setCount1 writes it.
     */
    public static int getCount1(Context context) {
        return KvStore.getInt("mainmmapid", "count1", -1);
    }

    public static void setEnableBlockBlacklist(Context context, boolean eb) {
        // The key is spelled enalbe_block_blacklist, and setUpdateRequested, hasOfflineData and
        // isBlockEnabled all go through it, so renaming it would split or lose that shared value.
        KvStore.putBoolean("mainmmapid", "enalbe_block_blacklist", eb);
    }

    public static boolean isEnableKeepAlive(Context context) {
        // enable_keep_alive reads true until false is written.
        return KvStore.getBoolean("mainmmapid", "enable_keep_alive", true);
    }


    public static void setEnableUnknownBlockBlacklist(Context context, boolean eub) {
        // enalbe_unknow_block_blacklist is a different key from enalbe_unknow_number_blacklist
        // below; isBlockUnknownNumber reads the number key, not this one.
        KvStore.putBoolean("mainmmapid", "enalbe_unknow_block_blacklist", eub);
    }

    /**
     * enable_update_blacklist reads false until set; setUpdatePending writes this same key.
     */
    public static boolean isEnableUpdateBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "enable_update_blacklist", false);
    }

    public static void setEnableUnknownNumberBlacklist(Context context, boolean eub) {
        KvStore.putBoolean("mainmmapid", "enalbe_unknow_number_blacklist", eub);
    }

    public static boolean isEnableBlockBlacklist(Context context) {
        // The default true means a fresh install reports blocking on here, and through
        // isBlockEnabled and hasOfflineData, before anything is written.
        return KvStore.getBoolean("mainmmapid", "enalbe_block_blacklist", true);
    }

    public static void setFbMissed(Context context, long fbmissed) {
        // fbmissed is the value getAdRequestTime returns; it reads 0 until set.
        KvStore.putLong("mainmmapid", "fbmissed", fbmissed);
    }

    public static boolean isCanShowMissedAd() {
        // CanShowMissedAd uses capitals, unlike the other keys; MMKV keys match exactly, so the
        // getter and setCanShowMissedAd must keep this same spelling.
        return KvStore.getBoolean("mainmmapid", "CanShowMissedAd", false);
    }

    public static boolean isEnableOfflineDbBlacklist(Context context) {
        // enalbe_offline_db_blacklist reads false until written.
        return KvStore.getBoolean("mainmmapid", "enalbe_offline_db_blacklist", false);
    }

    public static void setFirstEnterTime(Context context, long time) {
        KvStore.putLong("mainmmapid", "first_enter_time", time);
    }

    public static void setCanShowMissedAd(boolean show) {
        KvStore.putBoolean("mainmmapid", "CanShowMissedAd", show);
    }

    public static boolean isEnableUnknownBlockBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "enalbe_unknow_block_blacklist", false);
    }

    public static void setHasUpdateBlacklist(Context context, boolean hu) {
        // has_update_blacklist is the flag isUpdating reports; it reads false until set.
        KvStore.putBoolean("mainmmapid", "has_update_blacklist", hu);
    }

    public static void setCanShowOverlayDialog(boolean value) {
        KvStore.putBoolean("mainmmapid", "can_show_overlay_dialog", value);

    }

    public static boolean isEnableUnknownNumberBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "enalbe_unknow_number_blacklist", false);
    }

    public static void setIncomingTime(Context context, long time) {
        KvStore.putLong("mainmmapid", "incoming_time", time);
    }

    public static void setCanShowRecommendNewNew(Context context, Boolean b) {
        KvStore.putBoolean("mainmmapid", "can_show_recommend_new_new", b);
    }

    public static long getFbMissed(Context context) {
        return KvStore.getLong("mainmmapid", "fbmissed", 0L);
    }

    public static void setSpamBlacklist(Context context, boolean spamBlacklist) {
        // is_spam_blacklist reads false until set through this method.
        KvStore.putBoolean("mainmmapid", "is_spam_blacklist", spamBlacklist);
    }

    public static void setCancelTime(Context context, int hours) {
        KvStore.putInt("mainmmapid", "canceltime", hours);
    }

    public static long getFirstEnterTime(Context context) {
        return KvStore.getLong("mainmmapid", "first_enter_time", 0L);
    }

    public static void setSpamOrNameBlacklist(Context context, boolean spamOrNameBlacklist) {
        // is_spam_or_name_blacklist is a boolean flag, separate from the spam_or_name count that
        // getSpamOrNameCount reads.
        KvStore.putBoolean("mainmmapid", "is_spam_or_name_blacklist", spamOrNameBlacklist);
    }

    public static void setClickNotify(Context context, boolean count) {
        KvStore.putBoolean("mainmmapid", "click_nofify", count);
    }

    public static boolean isHasUpdateBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "has_update_blacklist", false);
    }

    public static void setLastCalllogTime(Context context, long time) {
        KvStore.putLong("mainmmapid", "last_calllog_time", time);
    }

    public static void setFirstEnterMain(Context context, Boolean b) {
        KvStore.putBoolean("mainmmapid", "first_enter_main", b);
    }

    /** Once the main screen has been entered, the start no longer takes the first-run path. */
    public static void setEnteredMain(Context context, boolean entered) {
        // The value is stored negated: setEnteredMain(context, true) writes false, after which
        // isFirstEnterMain returns false; passing false restores the first-run value true.
        setFirstEnterMain(context, !entered);
    }

    public static long getHalfDayDeadline(Context context) {
        // half_day_deadline and full_day_deadline are separate keys, and each reads 0 until
        // written.
        return KvStore.getLong("mainmmapid", "half_day_deadline", 0L);
    }

    public static void setHalfDayDeadline(Context context, long time) {
        KvStore.putLong("mainmmapid", "half_day_deadline", time);
    }

    public static long getFullDayDeadline(Context context) {
        return KvStore.getLong("mainmmapid", "full_day_deadline", 0L);
    }

    public static void setFullDayDeadline(Context context, long time) {
        KvStore.putLong("mainmmapid", "full_day_deadline", time);
    }

    public static long getIncomingTime(Context context) {
        return KvStore.getLong("mainmmapid", "incoming_time", 0L);
    }

    public static void setLastCollectTime(Context context, long time) {
        KvStore.putLong("mainmmapid", "last_collect_time", time);
    }

    public static void setHangup(Context context, int num) {
        KvStore.putInt("mainmmapid", "hangup", num);
    }

    public static boolean isSpamBlacklist(Context context) {
        return KvStore.getBoolean("mainmmapid", "is_spam_blacklist", false);
    }

    public static void setLocalIp(Context context, String s) {
        KvStore.putString("mainmmapid", "local_ip", s);
    }

    public static void setRecShowNewNewNew(Context context, int num) {
        KvStore.putInt("mainmmapid", "recshownewnewnew", num);
    }

    public static long getLastCalllogTime(Context context) {
        return KvStore.getLong("mainmmapid", "last_calllog_time", 0L);
    }

    public static void setMidTimeBlacklist(Context context, long timeMills) {
        KvStore.putLong("mainmmapid", "mid_time_blacklist", timeMills);
    }

    public static void setAutoBlock(Context context, Boolean value) {
        KvStore.putBoolean("mainmmapid", "is_auto_block", value);
    }

    public static long getLastCollectTime(Context context) {
        return KvStore.getLong("mainmmapid", "last_collect_time", 0L);
    }

    public static void setMinUpdateTime(Context context, long min) {
        KvStore.putLong("mainmmapid", "min_update_time", min);
    }

    public static void setCanStartCollectJob(Context context, Boolean value) {
        KvStore.putBoolean("mainmmapid", "is_can_start_collect_job", value);
    }

    public static String getLocalIp(Context context) {
        // local_ip reads as "" until setLocalIp writes it.
        return KvStore.getString("mainmmapid", "local_ip", "");
    }

    public static void setAdmobMissed(Context context, long admob_missed) {
        KvStore.putLong("mainmmapid", "admob_missed", admob_missed);
    }
    public static void setPageNewNewNew(Context context, String pagenewnewnew) {
        KvStore.putString("mainmmapid", "pagenewnewnew", pagenewnewnew);
    }

    // ---- members the call-log tab and the missed-call screens call ----

    /** The call-log filter: 0 all, 1 incoming, 2 outgoing, 3 missed. */
    public static int getCallType(Context context) {
        return KvStore.getInt("mainmmapid", "call_type", 0);
    }

    public static void setCallType(Context context, int type) {
        KvStore.putInt("mainmmapid", "call_type", type);
    }

    /** Calls identified for the user, shown in the rating prompt; -1 once the prompt was answered. */
    public static int getSavedCount(Context context) {
        return KvStore.getInt("mainmmapid", "saved_count", 0);
    }

    public static void setSavedCount(Context context, int count) {
        KvStore.putInt("mainmmapid", "saved_count", count);
    }

    /** The same count under the names the rate-us screen uses. */
    public static int getIdentifiedCount(Context context) {
        // This reads the same saved_count key, so setRateUsCount and setSavedCount overwrite each
        // other, and a -1 written through either comes back here too.
        return getSavedCount(context);
    }

    public static void setRateUsCount(Context context, int count) {
        setSavedCount(context, count);
    }

    /** When the back-ad screen was last shown; 0 once it was closed. */
    public static void setBackAdShowTime(long time) {
        KvStore.putLong("mainmmapid", "back_ad_show_time", time);
    }

    public static String getPage(Context context) {
        // page is separate from pagenewnew and pagenewnewnew, and it reads "" until set.
        return KvStore.getString("mainmmapid", "page", "");
    }

    public static void setPage(Context context, String page) {
        KvStore.putString("mainmmapid", "page", page);
    }

    public static String getSource(Context context) {
        // source reads "" until setSource writes it.
        return KvStore.getString("mainmmapid", "source", "");
    }

    public static void setSource(Context context, String source) {
        KvStore.putString("mainmmapid", "source", source);
    }

    /** Numbers the batch lookup found a name or a spam tag for. */
    public static int getSpamOrNameCount(Context context) {
        return KvStore.getInt("mainmmapid", "spam_or_name", 0);
    }

    public static void setSpamOrNameCount(Context context, int count) {
        KvStore.putInt("mainmmapid", "spam_or_name", count);
    }

    public static int getSpamOrName(Context context) {
        // This returns the same spam_or_name count as getSpamOrNameCount, 0 until set.
        return getSpamOrNameCount(context);
    }

    /** The screen a cross-promotion was opened from. */
    public static void setRecommendFrom(Context context, String from) {
        KvStore.putString("mainmmapid", "recommend_from", from);
    }

    /** When the missed-call ad dialog was last shown (DialogMissed stores it as admob_missed). */
    public static long getMissedDialogTime(Context context) {
        return getAdmobMissed(context);
    }

    /** When the missed-call popups last asked for an ad (stored as fbmissed). */
    public static long getAdRequestTime(Context context) {
        return getFbMissed(context);
    }

    /** The missed-call popup mode from the settings; 2 keeps the popup without ads. */
    public static int getMissedCallMode(Context context) {
        return KvStore.getInt("mainmmapid", "missed_call_mode", 0);
    }

    /** Whether the missed-call popup has been shown before. */
    public static boolean isMissedCallShown() {
        return KvStore.getBoolean("mainmmapid", "missed_call_shown", false);
    }

    public static void setMissedCallShown(boolean shown) {
        KvStore.putBoolean("mainmmapid", "missed_call_shown", shown);
    }

    // ---- the block tab's offline-database header: the blacklist values above under
    // the names the tab uses ----

    /** When the update button was last pressed. */
    public static long getLastUpdateTime(Context context) {
        // This reads click_time_blacklist, the value setClickTimeBlacklist also writes; it is 0
        // before any press is recorded.
        return getClickTimeBlacklist(context);
    }

    public static void setLastUpdateTime(Context context, long time) {
        setClickTimeBlacklist(context, time);
    }

    /** Pressing update turns blocking on. */
    public static void setUpdateRequested(Context context, boolean requested) {
        // This writes enalbe_block_blacklist, the blocking switch isBlockEnabled reads, so
        // requesting an update with true also turns call blocking on, and false turns it off.
        setEnableBlockBlacklist(context, requested);
    }

    /** The button offers "update" once blocking is on. */
    public static boolean hasOfflineData(Context context) {
        // This reads the same switch, and because its default is true, a fresh install reports
        // true here before any update has run.
        return isEnableBlockBlacklist(context);
    }

    /** The last check found a newer offline database. */
    public static boolean isUpdating(Context context) {
        // has_update_blacklist reads false until setHasUpdateBlacklist writes it.
        return isHasUpdateBlacklist(context);
    }

    /** Lets the next check download the newer database at once. */
    public static void setUpdatePending(Context context, boolean pending) {
        // This writes enable_update_blacklist, which isEnableUpdateBlacklist reads, false by
        // default.
        setEnableUpdateBlacklist(context, pending);
    }

    // ---- members the main screen, the rate prompt and the settings call ----

    /** The main screen's day/night toggle: the theme the Application applies (1 night, 0 day). */
    public static int getNightMode() {
        // current_theme defaults to 0, so day is the mode a fresh install reports.
        return getCurrentTheme();
    }

    public static void setNightMode(int mode) {
        setCurrentTheme(mode);
    }

    /** The day of the year the rate prompt was last shown (kept as showrate); -1 before the first. */
    public static int getRateDay(Context context) {
        return getShowRate(context);
    }

    public static void setLastRateDay(Context context, int day) {
        setShowRate(context, day);
    }

    /** How many times the rate prompt has been dismissed; 3 once the user rated five stars. */
    public static int getRateTimes(Context context) {
        return KvStore.getInt("mainmmapid", "rate_times", 0);
    }

    public static void setRateTimes(Context context, int times) {
        KvStore.putInt("mainmmapid", "rate_times", times);
    }

    /**
     * This reads the same rate_times key as getRateTimes, so a stored 3 reads as 3 through both.
     */
    public static int getRateShowTimes(Context context) {
        return getRateTimes(context);
    }

    /** The rate prompt is offered unless switched off. */
    public static boolean isRateEnabled(Context context) {
        return KvStore.getBoolean("mainmmapid", "rate_enabled", true);
    }

    /** Callers the caller-ID window found a name or a spam tag for (spam_name_counts). */
    public static int getCallCount(Context context) {
        // Both this method and getCount return spam_name_counts, which starts at 0;
        // getIdentifyCount reads spam_counts_blacklist, which starts at 1, so on a fresh install
        // getCount gives 0 while getIdentifyCount gives 1.
        return getSpamNameCounts(context);
    }

    public static int getCount(Context context) {
        return getSpamNameCounts(context);
    }

    /**
     * The same identified-caller count, kept as spam_counts_blacklist (it starts at 1); the share
     * dialog needs more than 1.
     */
    public static int getIdentifyCount(Context context) {
        return getSpamCountsBlacklist(context);
    }

    /** When the share dialog may show (share_time_blacklist); 1 once it has been shown. */
    public static long getShareDialogTime(Context context) {
        // This reads share_time_blacklist, which is 0 until set, so a stored 1 marks the dialog as
        // already shown.
        return getShareTimeBlacklist(context);
    }

    public static void setShareDialogTime(Context context, long time) {
        setShareTimeBlacklist(context, time);
    }

    /** Back from the main screen offers the draw-over-apps screen once. */
    public static boolean isShowOverApp() {
        // show_over_app reads true until setShowOverApp(false) is written.
        return KvStore.getBoolean("mainmmapid", "show_over_app", true);
    }

    public static void setShowOverApp(boolean show) {
        KvStore.putBoolean("mainmmapid", "show_over_app", show);
    }

    /** Set when a number copied while the app was in the background was looked up. */
    public static boolean hasCopiedNumber(Context context) {
        return KvStore.getBoolean("mainmmapid", "copied_number", false);
    }

    public static void setCopiedNumber(Context context, boolean copied) {
        KvStore.putBoolean("mainmmapid", "copied_number", copied);
    }

    /** The settings switch that looks up copied numbers (copy_number_blacklist). */
    public static boolean isCopySearchEnabled(Context context) {
        return isCopyNumberBlacklist(context);
    }

    public static void setVersionName(Context context, String versionName) {
        // version_name is a plain string kept in mainmmapid.
        KvStore.putString("mainmmapid", "version_name", versionName);
    }

    /** Whether the default country's area codes have been downloaded (ac_download_blacklist). */
    public static boolean hasCountryCode(Context context) {
        return isAcDownloadBlacklist(context);
    }

    /** Keeps the tc the area-code download answered with; the area codes are then in. */
    public static void saveTc(Context context, String tc) {
        // The tc is written before the flag, so if the second write does not happen,
        // hasCountryCode still reads false and the flag never stands without a stored tc.
        setCurrentTcBlacklist(context, tc);
        setAcDownloadBlacklist(context, true);
    }

    /** The check that the app's service was not killed runs until it finds it was once. */
    public static boolean isAliveCheckEnabled(Context context) {
        // alive reads true until setAlive writes false.
        return KvStore.getBoolean("mainmmapid", "alive", true);
    }

    public static void setAlive(Context context, boolean alive) {
        KvStore.putBoolean("mainmmapid", "alive", alive);
    }

    /** The date of the newest call the app saw (last_calllog_time). */
    public static long getLastCallTime(Context context) {
        return getLastCalllogTime(context);
    }

    /** The main screen asks for the spam list again once this time has passed. */
    public static long getNextReportTime(Context context) {
        // next_report_time reads 0 until written, so before the first write any current clock
        // reading is already past it.
        return KvStore.getLong("mainmmapid", "next_report_time", 0L);
    }

    /** The settings switch that blocks calls (enalbe_block_blacklist). */
    public static boolean isBlockEnabled(Context context) {
        return isEnableBlockBlacklist(context);
    }

    /** When the "turn on blocking" notification may show (block_enable_time_blacklist); 1 once shown. */
    public static long getBlockNotifyTime(Context context) {
        return getBlockEnableTimeBlacklist(context);
    }

    public static void setBlockNotifyTime(Context context, long time) {
        setBlockEnableTimeBlacklist(context, time);
    }

    /** True until the main screen has checked once whether calls can be ended. */
    public static boolean isFirstCallEndCheck(Context context) {
        // first_call_end_check reads true until setFirstCallEndCheck writes false.
        return KvStore.getBoolean("mainmmapid", "first_call_end_check", true);
    }

    public static void setFirstCallEndCheck(Context context, Boolean first) {
        KvStore.putBoolean("mainmmapid", "first_call_end_check", first);
    }

    /** Number corrections (user.php) are not sent while this is set. */
    public static boolean isUploadRestricted() {
        // upload_restricted reads false until the key is written.
        return KvStore.getBoolean("mainmmapid", "upload_restricted", false);
    }

    /** When the app was first found below the server's minimum version (min_update_time); 0 before. */
    public static long getForceUpdateFirstTime(Context context) {
        return getMinUpdateTime(context);
    }

    public static void setForceUpdateFirstTime(Context context, long time) {
        setMinUpdateTime(context, time);
    }

    /** Set while the app must be updated before it is used further (under_min_version). */
    public static void setForceUpdate(boolean force) {
        setUnderMinVersion(force);
    }

    /** When the optional update dialog was last shown; 0 before the first. */
    public static long getUpdateDialogTime(Context context) {
        return KvStore.getLong("mainmmapid", "update_dialog_time", 0L);
    }

    public static void setUpdateDialogTime(Context context, long time) {
        // update_dialog_time is separate from min_update_time and from the CountryCode updatetime
        // key.
        KvStore.putLong("mainmmapid", "update_dialog_time", time);
    }

    // ---- members the call-state service and its missed-call notification call ----

    /** Set once the ringing number's blacklist check has finished; cleared when a call rings. */
    public static void setBlackListChecked(Context context, boolean checked) {
        KvStore.putBoolean("mainmmapid", "black_list_checked", checked);
    }

    /** Calls that come with no number (hidden callers) are ended: the block settings' private-number switch. */
    public static boolean isBlockUnknownNumber(Context context) {
        return isEnableUnknownNumberBlacklist(context);
    }

    public static boolean isSafeMode(Context context) {
        return KvStore.getBoolean("mainmmapid", "safe_mode", false);
    }

    public static void setMarked(Context context, boolean marked) {
        // marked is a plain boolean in mainmmapid.
        KvStore.putBoolean("mainmmapid", "marked", marked);
    }

    /** Numbers in the block log show the bad-calls label first. */
    public static boolean isBadCallsEnabled(Context context) {
        return KvStore.getBoolean("mainmmapid", "bad_calls_enabled", true);
    }
}
