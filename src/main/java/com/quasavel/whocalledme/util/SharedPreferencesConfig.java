/*
 * Keeps app settings, flags and timestamps in Android SharedPreferences through static getter and
 * setter pairs, and holds no state of its own. Each pair opens the preferences file named by the
 * private constant just above it and reads or writes one key in that file. No two constants share
 * a file name, so each pair owns a separate file. Getters return a fixed default until the
 * matching setter has run. Setters commit before returning, and MODE_MULTI_PROCESS asks the
 * framework to recheck the file on disk, so a process that already loaded it picks up a write made
 * by another process.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * All members are static; the Context argument is used only to reach getSharedPreferences, so any
 * live Context of the app works. The key literals are repeated in each getter and setter, so
 * changing one side alone splits a value in two, and renaming a stored key or file makes existing
 * installs read the default again.
 */
public class SharedPreferencesConfig {

	
	/**
	 * File name for the download flag; the key inside is a separate literal that GetAcDownload and
	 * SetAcDownload must spell identically.
	 */
	private static final String  ACDOWNLOAD="acdownloadblacklist";
	/**
	 * Returns false until SetAcDownload has stored a value; a stored false and a missing value
	 * read the same.
	 */
	public static boolean GetAcDownload(Context context){
		// Each call asks the Context for the file again. The framework caches the loaded instance
		// per file name, and with MODE_MULTI_PROCESS it checks the file on disk for a newer write
		// from another process.
		SharedPreferences sharedPreferences = context.getSharedPreferences(ACDOWNLOAD, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean("ac_download_blacklist", false);
	}
	/**
	 * Blocks until commit has written the file. The boolean that commit returns to report success
	 * is not passed back, so callers cannot tell whether the disk write succeeded.
	 */
	public static void SetAcDownload(Context context,boolean type){
		SharedPreferences sharedPreferences = context.getSharedPreferences(ACDOWNLOAD, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("ac_download_blacklist", type);
		// commit, unlike apply, does the disk write on the calling thread and returns only after
		// it, so a call from the main thread waits for file I/O.
		editor.commit();
	}
	
	
	private static final String  ANSWERTIME="answertimeblacklist";
		/**
		 * Returns 0 when nothing is stored, which a caller cannot tell apart from a stored 0.
		 */
		public static long GetAnswerTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ANSWERTIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("answer_time_blacklist", 0);
		}
		/**
		 * Stores the long as given, with no range check, so negative values are kept unchanged.
		 */
		public static void SetAnswerTime(Context context,long time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ANSWERTIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("answer_time_blacklist", time);
			editor.commit();
		}
	
	
	
	private static final String  BLOCKENABLETIME="blockenabletimeblacklist";
		/**
		 * Reads 0 until SetBlockEnableTime runs; the value lives in its own file, separate from
		 * the block flag read by GetEnalble_Block.
		 */
		public static long GetBlockEnableTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(BLOCKENABLETIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("block_enable_time_blacklist", 0);
		}
		/**
		 * The long b is written unchanged to block_enable_time_blacklist.
		 */
		public static void SetBlockEnableTime(Context context,long b){
			SharedPreferences sharedPreferences = context.getSharedPreferences(BLOCKENABLETIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("block_enable_time_blacklist", b);
			editor.commit();
		}
	
	private static final String  CALLLOGFILTER="calllogfilterblacklist";
	/**
	 * Any int is accepted and stored; this class gives the values no meaning beyond the default of
	 * 0 used by the getter.
	 */
	public static void SetCallLogFilter(Context context,int i){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				CALLLOGFILTER, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putInt("call_log_filter_blacklist", i);
		editor.commit();
	}
	public static int GetCallLogFilter(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				CALLLOGFILTER, Context.MODE_MULTI_PROCESS);
		
		// Returns 0 when unset, so 0 is both the default and a value SetCallLogFilter can store.
		return sharedPreferences.getInt("call_log_filter_blacklist", 0);
	}
	
	private static final String  CLICKTIME="clicktimeblacklist";
		/**
		 * Returns 0 before the first SetClickTime call.
		 */
		public static long GetClickTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CLICKTIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("click_time_blacklist", 0);
		}
		/**
		 * The long argument is written as-is to click_time_blacklist, whatever the parameter is
		 * called.
		 */
		public static void SetClickTime(Context context,long cSpamCounts){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CLICKTIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("click_time_blacklist", cSpamCounts);
			editor.commit();
		}
	
	
	
	private static final String  CURRENTTIME="currenttimeblacklist";
		/**
		 * Returns 0 when unset. The value is only what SetCurrentTime last stored, not a clock
		 * reading taken here.
		 */
		public static long GetCurrentTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENTTIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("current_time_blacklist", 0);
		}
		/**
		 * Overwrites the previous value; there is no history, and only the last write is kept.
		 */
		public static void SetCurrentTime(Context context,long time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENTTIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("current_time_blacklist", time);
			editor.commit();
		}
	
	
	
	private static final String  CURRENT_TC="currenttcblacklist";
		/**
		 * Returns an empty string when nothing is stored, so callers that test for "" cannot tell
		 * an unset value from a stored empty string.
		 */
		public static String GetCurrentTC(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENT_TC, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getString("current_tc_blacklist", "");
		}
		/**
		 * Passing null to putString is documented to act like remove, so after
		 * SetCurrentTC(context, null) the getter returns "" again.
		 */
		public static void SetCurrentTC(Context context,String tc){
			SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENT_TC, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putString("current_tc_blacklist", tc);
			editor.commit();
		}
	
	
	
	
	/**
	 * The key literal in both methods reads enalbe_block_blacklist and must stay exactly as
	 * written, or stored values are lost.
	 */
	private static final String  ENABLEBLOCK="enableblockblacklist";
		public static boolean GetEnalble_Block(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEBLOCK, Context.MODE_MULTI_PROCESS);
			// Default is true, so blocking reads as enabled on a fresh install until it is
			// explicitly set to false.
			return sharedPreferences.getBoolean("enalbe_block_blacklist", true);
		}
		public static void SetEnalble_Block(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEBLOCK, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("enalbe_block_blacklist", type);
			editor.commit();
		}
	
	
	private static final String  ENABLEOFFLINE="enableofflineblacklist";
		/**
		 * Returns false until SetEnalble_OfflineDB stores true.
		 */
		public static boolean GetEnalble_OfflineDB(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEOFFLINE, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("enalbe_offline_db_blacklist", false);
		}
		public static void SetEnalble_OfflineDB(Context context,boolean b){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEOFFLINE, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("enalbe_offline_db_blacklist", b);
			editor.commit();
		}
	
	
	
	private static final String  ENABLEUNKNOWNBLOCK="enableunknownblockblacklist";
		/**
		 * Returns false when unset; its file is separate from the one used by
		 * GetEnalble_Unknown_Number, so setting one leaves the other unchanged.
		 */
		public static boolean GetEnalble_Unknown_Block(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUNKNOWNBLOCK, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("enalbe_unknow_block_blacklist", false);
		}
		public static void SetEnalble_Unknown_Block(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUNKNOWNBLOCK, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("enalbe_unknow_block_blacklist", type);
			editor.commit();
		}
	
	
	private static final String  ENABLEUNKNOWNNUMBER="enableunknownnumberblacklist";
		/**
		 * Returns false when unset; the key literal enalbe_unknow_number_blacklist is shared only
		 * by this getter and SetEnalble_Unknown_Number.
		 */
		public static boolean GetEnalble_Unknown_Number(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUNKNOWNNUMBER, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("enalbe_unknow_number_blacklist", false);
		}
		public static void SetEnalble_Unknown_Number(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUNKNOWNNUMBER, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("enalbe_unknow_number_blacklist", type);
			editor.commit();
		}
	

	private static final String  ENABLEUPDATE="enableupdateblacklist";
		/**
		 * Returns false until SetEnableUpdate stores a value. This flag sits in a different file
		 * from the one read by GetHasUpdate.
		 */
		public static boolean GetEnableUpdate(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUPDATE, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("enable_update_blacklist", false);
		}
		public static void SetEnableUpdate(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENABLEUPDATE, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("enable_update_blacklist", type);
			editor.commit();
		}
	
	
	
	
	/**
	 * The file name entermain and the key main must stay paired with the methods GetEnterScan and
	 * SetEnterScan below.
	 */
	private static final String  ENTERMAIN="entermain";
		public static boolean GetEnterScan(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENTERMAIN, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("main", false);
		}
		/**
		 * The parameter is a boxed Boolean; passing null makes unboxing for putBoolean throw
		 * NullPointerException before anything is written.
		 */
		public static void SetEnterScan(Context context,Boolean enter){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ENTERMAIN, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("main", enter);
			editor.commit();
		}
	
	
	
	/**
	 * The constant shares its name with the method GetData; Java keeps fields and methods in
	 * separate namespaces, so both resolve.
	 */
	private static final String GetData="getdata";
	public static int GetData(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(GetData, Context.MODE_MULTI_PROCESS);
		// Default is -1 instead of 0, so a stored count of 0 is distinguishable from nothing
		// stored yet.
		return sharedPreferences.getInt("count1", -1);
	}
	/**
	 * The count is stored unchanged, and -1 may be stored too, which then reads the same as unset.
	 */
	public static void SetData(Context context,int count){
		SharedPreferences sharedPreferences=context.getSharedPreferences(GetData, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putInt("count1", count);
		editor.commit();
	}
	
	
	private static final String HASJINGPIN="hasjingpin";
	/**
	 * Returns false until SetHasJingPin stores a value.
	 */
	public static boolean GetHasJingPin(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(HASJINGPIN, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean("has_jing_pin", false);
	}
	public static void SetHasJingPin(Context context,boolean b){
		SharedPreferences sharedPreferences = context.getSharedPreferences(HASJINGPIN, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("has_jing_pin", b);
		editor.commit();
	}
	
	

	private static final String  HASUPDATE="hasupdateblacklist";
		/**
		 * Returns false when unset; it reads a separate file from GetEnableUpdate.
		 */
		public static boolean GetHasUpdate(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(HASUPDATE, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("has_update_blacklist", false);
		}
		public static void SetHasUpdate(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(HASUPDATE, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("has_update_blacklist", type);
			editor.commit();
		}
	
	
	private static final String  INCOMINGTIME="incomingtime";
	/**
	 * Returns 0 when no time has been stored yet.
	 */
	public static long GetIncomingTime(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(INCOMINGTIME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getLong("incoming_time", 0);
	}
	public static void SetIncomingTime(Context context,long time){
		SharedPreferences sharedPreferences = context.getSharedPreferences(INCOMINGTIME, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putLong("incoming_time", time);
		editor.commit();
	}
	
	
	private static final String  IS_FIRST_SEARCH="isfirstsearchblacklist";
		/**
		 * Default is true, so the first read on a fresh install reports true until
		 * SetIsFirstSezrch(context, false) is called.
		 */
		public static boolean GetIsFirstSezrch(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(IS_FIRST_SEARCH, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("is_first_search_blacklist", true);
		}
		public static void SetIsFirstSezrch(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(IS_FIRST_SEARCH, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("is_first_search_blacklist", type);
			editor.commit();
		}
	
	
	
	private static final String ISSPAM="isspamvestblacklist";
	/**
	 * Returns false when unset; it is independent of the flag read by GetIsSpamOrName, which lives
	 * in another file.
	 */
	public static boolean GetIsSpam(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(ISSPAM, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean("is_spam_blacklist", false);
	}
	public static void SetIsSpam(Context context,boolean b){
		SharedPreferences sharedPreferences=context.getSharedPreferences(ISSPAM, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("is_spam_blacklist", b);
		editor.commit();
	}
	
	

	private static final String  ISSPAMORNAME="isspamornameblacklist";
		/**
		 * Returns false until SetIsSpamOrName stores a value.
		 */
		public static boolean GetIsSpamOrName(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ISSPAMORNAME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("is_spam_or_name_blacklist", false);
		}
		public static void SetIsSpamOrName(Context context,boolean type){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ISSPAMORNAME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("is_spam_or_name_blacklist", type);
			editor.commit();
		}
	
	
	
	private static final String  MID_TIME="midtimeblacklist";
		/**
		 * Returns 0 when unset. This value is separate from both GetSmsMidTime and
		 * GetMidTimeCollectBig, each of which has its own file.
		 */
		public static long GetMidTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(MID_TIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("mid_time_blacklist", 0);
		}
		public static void SetMidTime(Context context,long  time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(MID_TIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("mid_time_blacklist", time);
			editor.commit();
		}
	
	
private static final String OFFLINETIME="offlinetimeblacklist";
	
	/**
	 * Returns 0 when no time has been stored.
	 */
	public static long GetOfflineTime(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(OFFLINETIME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getLong("offline_time_blacklist", 0);
	}
	/**
	 * Stores the long unchanged; the previous value is overwritten.
	 */
	public static void SetOfflineTime(Context context,long time){
		SharedPreferences sharedPreferences=context.getSharedPreferences(OFFLINETIME, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putLong("offline_time_blacklist", time);
		editor.commit();
	}
	
private static final String RECORD="recordblacklist";
	
	
	//设置条数
	public static void SetRecord(Context context,int x){
		// Stores any int, including negatives; GetRecord returns 0 when nothing has been stored.
		SharedPreferences sharedPreferences=context.getSharedPreferences(RECORD, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putInt("app_record_blacklist", x);
		editor.commit();
	}
	//获取条数
	public static int GetRecord(Context context){
		// A missing key reads as 0, the same as a stored 0.
		SharedPreferences sharedPreferences=context.getSharedPreferences(RECORD, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getInt("app_record_blacklist", 0);
	}
	
/**
 * File name for the flag behind GetSMSPer and SetSMSPer.
 */
private static final String CLICKPER="clickper";
	
	
	/**
	 * Default is false. This reads the key smsper1 in file clickper, which is a different value
	 * from getSmsPer, which reads smsper in file opensms with default true, so writing one pair
	 * never changes what the other returns.
	 */
	public static boolean GetSMSPer(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(CLICKPER, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean("smsper1", false);
	}
	/**
	 * Boxed Boolean parameter: null throws NullPointerException on unboxing in putBoolean, and the
	 * file is left unchanged.
	 */
	public static void SetSMSPer(Context context,Boolean per){
		SharedPreferences sharedPreferences=context.getSharedPreferences(CLICKPER, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("smsper1", per);
		editor.commit();
	}
	
	
	
	private static final String  SHARETIME="sharetimeblacklist";
		/**
		 * Returns 0 until SetShareTime has stored a value.
		 */
		public static long GetShareTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARETIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("share_time_blacklist", 0);
		}
		public static void SetShareTime(Context context,long shareTime){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARETIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("share_time_blacklist", shareTime);
			editor.commit();
		}
	
	
	
	private static final String  SHOW_CURRNT_VERSION="showcurrentversionblacklist";
		/**
		 * Returns "" when no version has been stored.
		 */
		public static String GetCurrentVersion(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_CURRNT_VERSION, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getString("show_current_version_blacklist", "");
		}
		/**
		 * A null version acts like remove in putString, so GetCurrentVersion falls back to "".
		 */
		public static void SetCurrentVersion(Context context,String version){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_CURRNT_VERSION, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putString("show_current_version_blacklist", version);
			editor.commit();
		}
	
	
	
	private static final String  COPY_DIALOG="copydialogblacklist";
		/**
		 * Default is true, so this reads as on until it is stored as false; it is independent of
		 * GetShowCopy in another file.
		 */
		public static boolean GetShowCopyDialog(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(COPY_DIALOG, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("copy_dialog_blacklist", true);
		}
		public static void SetShowCopyDialog(Context context,boolean dialog){
			SharedPreferences sharedPreferences = context.getSharedPreferences(COPY_DIALOG, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("copy_dialog_blacklist", dialog);
			editor.commit();
		}
	
	
	private static final String  COPY_NUMBER="copynumbervestblacklist";
		/**
		 * Returns true when unset; the file name copynumbervestblacklist and the key
		 * copy_number_blacklist differ in form, and both must stay as written.
		 */
		public static boolean GetShowCopy(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(COPY_NUMBER, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("copy_number_blacklist", true);
		}
		public static void SetShowCopy(Context context,boolean copy){
			SharedPreferences sharedPreferences = context.getSharedPreferences(COPY_NUMBER, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("copy_number_blacklist", copy);
			editor.commit();
		}
	
	
	private final static String  ADMOBMISSED="admobmissedvest";
		/**
		 * Returns 0 until SetMissedAdTime runs; the key is admob_missed_vest inside the file
		 * admobmissedvest.
		 */
		public static long GetMissedAdTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ADMOBMISSED, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("admob_missed_vest", 0);
		}
		
		public static void SetMissedAdTime(Context context,long time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(ADMOBMISSED, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("admob_missed_vest", time);
			editor.commit();
		}
	
	
	private static final String  SHOW_MISS_DIA="showmissdiablacklist";
		/**
		 * Default is true until SetShowMissDialog stores false.
		 */
		public static boolean GetShowMissDialog(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_MISS_DIA, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("show_miss_dia_blacklist", true);
		}
		public static void SetShowMissDialog(Context context,boolean isshow){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_MISS_DIA, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("show_miss_dia_blacklist", isshow);
			editor.commit();
		}
	
	
	
	private static final String  SHOW_TIP="showtipblacklist";
		/**
		 * Default is true; only a stored false turns it off.
		 */
		public static boolean GetShowTip(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_TIP, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("show_tip_blacklist", true);
		}
		public static void SetShowTip(Context context,boolean show){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_TIP, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("show_tip_blacklist", show);
			editor.commit();
		}
	
	
	
	private static final String  SHOW_XUAN_FU="showxuanfublacklist";
		/**
		 * Returns true when unset; it is kept apart from GetShowXuanfuC, whose file and key carry
		 * an extra c.
		 */
		public static boolean GetShowXuanfu(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_XUAN_FU, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("show_xuan_fu_blacklist", true);
		}
		public static void SetShowXuanfu(Context context,boolean isshow){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_XUAN_FU, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("show_xuan_fu_blacklist", isshow);
			editor.commit();
		}
	
	
	
	private static final String  SHOW_XUAN_FU_C="showxuanfucblacklist";
		/**
		 * Default is true; this is stored separately from GetShowXuanfu, so the two can differ.
		 */
		public static boolean GetShowXuanfuC(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_XUAN_FU_C, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("show_xuan_fu_c_blacklist", true);
		}
		public static void SetShowXuanfuC(Context context,boolean isshow){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_XUAN_FU_C, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("show_xuan_fu_c_blacklist", isshow);
			editor.commit();
		}
	
	
	
	private static final String GETSMSPER="opensms";
	
		/**
		 * Boxed Boolean: passing null throws NullPointerException on unboxing, before commit runs.
		 */
		public static void setSmsPer(Context context,Boolean sms){
			SharedPreferences sharedPreferences=context.getSharedPreferences(GETSMSPER, Context.MODE_MULTI_PROCESS);
			Editor editor=sharedPreferences.edit();
			editor.putBoolean("smsper", sms);
			editor.commit();
		}
		public static boolean getSmsPer(Context context){
			SharedPreferences sharedPreferences=context.getSharedPreferences(GETSMSPER, Context.MODE_MULTI_PROCESS);
			// Default is true, the opposite of GetSMSPer's default of false, even though both keys
			// begin with smsper.
			return sharedPreferences.getBoolean("smsper", true);
		}
	
	
	
	private static final String SMSCONTENT="smscontent";
		/**
		 * Returns false until SetSmsContent stores a value.
		 */
		public static boolean GetSmsContent(Context context){
			SharedPreferences sharedPreferences=context.getSharedPreferences(SMSCONTENT, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getBoolean("sms_content", false);
		}
		public static void SetSmsContent(Context context,boolean content){
			SharedPreferences sharedPreferences=context.getSharedPreferences(SMSCONTENT, Context.MODE_MULTI_PROCESS);
			Editor editor=sharedPreferences.edit();
			editor.putBoolean("sms_content", content);
			editor.commit();
		}
	
	private static final String  SMS_MID_TIME="smsmidtime";
		/**
		 * Returns 0 when unset; it is separate from GetMidTime.
		 */
		public static long GetSmsMidTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SMS_MID_TIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("sms_mid_time", 0);
		}
		public static void SetSmsMidTime(Context context,long time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SMS_MID_TIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("sms_mid_time", time);
			editor.commit();
		}
	
	
	
	private static final String  SPAMCOUNTS="spamcountsblacklist";
		/**
		 * Default is 1, not 0, so a fresh install reads one until SetSpamCounts stores another
		 * value.
		 */
		public static int GetSpamCounts(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SPAMCOUNTS, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getInt("spam_counts_blacklist", 1);
		}
		/**
		 * Stores any int, including 0 or negatives; only the unset case falls back to 1.
		 */
		public static void SetSpamCounts(Context context,int cSpamCounts){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SPAMCOUNTS, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putInt("spam_counts_blacklist", cSpamCounts);
			editor.commit();
		}
	
	
	
	private static final String  SPAMTIME="spamtimeblacklist";
		/**
		 * Returns 0 when no time has been stored.
		 */
		public static long GetSpamTime(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SPAMTIME, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getLong("spam_time_blacklist", 0);
		}
		public static void SetSpamTime(Context context,long time){
			SharedPreferences sharedPreferences = context.getSharedPreferences(SPAMTIME, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putLong("spam_time_blacklist", time);
			editor.commit();
		}
	
	private static final String  XUANFUSTYLE="xuanfustyleblacklist";
	
	//风格
	public static int GetStyle(Context context){
		// Returns 0 when nothing has been stored; SetStyle accepts any int, with no range check
		// here.
		SharedPreferences sharedPreferences=context.getSharedPreferences(XUANFUSTYLE, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getInt("xuanfu_style_blacklist", 0);
	}
	public static void SetStyle(Context context,int style){
		SharedPreferences sharedPreferences=context.getSharedPreferences(XUANFUSTYLE, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putInt("xuanfu_style_blacklist", style);
		editor.commit();
	}
	
	
	
	private static final String XUANFUPOSITION="xuanfupositionblacklist";
	
	/**
	 * The stored value is an int; the default comes from DisplayUtil.dip2px with this context and
	 * 190.
	 */
	public static int GetXuanfuPosition(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(XUANFUPOSITION, Context.MODE_MULTI_PROCESS);
		// Java evaluates the default argument before getInt runs, so dip2px is called on every
		// read, even when a stored position exists.
		return sharedPreferences.getInt("xuanfu_position_blacklist", DisplayUtil.dip2px(context, 190));
	}
	/**
	 * The position is stored as given. Once set, the computed default is no longer returned, even
	 * if the display changes.
	 */
	public static void SetXuanfuPosition(Context context,int position){
		SharedPreferences sharedPreferences=context.getSharedPreferences(XUANFUPOSITION, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putInt("xuanfu_position_blacklist", position);
		editor.commit();
	}
	
	private static final String  SWITCHLANGUAGE="switchlanguage";
		/**
		 * Returns the string en when nothing is stored.
		 */
		public static String GetSwitchLanguage(Context context){
			SharedPreferences sharedPreferences=context.getSharedPreferences(SWITCHLANGUAGE, Context.MODE_MULTI_PROCESS);
			return sharedPreferences.getString("switchl", "en");
		}
		/**
		 * A null language acts like remove, so the getter returns en again afterwards.
		 */
		public static void SetSwitchLanguage(Context context,String language){
			SharedPreferences sharedPreferences=context.getSharedPreferences(SWITCHLANGUAGE, Context.MODE_MULTI_PROCESS);
			Editor editor=sharedPreferences.edit();
			editor.putString("switchl", language);
			editor.commit();
		}
	
	
	private static final String  UPLOADCALLLOG="uploadcalllogblacklist";
		public static boolean GetUploadCallLog(Context context){
			SharedPreferences sharedPreferences = context.getSharedPreferences(UPLOADCALLLOG, Context.MODE_MULTI_PROCESS);
			// Default is true, so this reads as enabled until SetUploadCallLog stores false.
			return sharedPreferences.getBoolean("upload_call_log_blacklist", true);
		}
		public static void SetUploadCallLog(Context context,boolean upload){
			SharedPreferences sharedPreferences = context.getSharedPreferences(UPLOADCALLLOG, Context.MODE_MULTI_PROCESS);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("upload_call_log_blacklist", upload);
			editor.commit();
		}
	
	
	private static final String UPLOADCONTACTS="uploadcontactsblacklist";
		public static boolean GetUpload_Contacts(Context context){
			SharedPreferences sharedPreferences=context.getSharedPreferences(UPLOADCONTACTS, Context.MODE_MULTI_PROCESS);
			// Returns true when unset.
			return sharedPreferences.getBoolean("upload_contacts_blacklist", true);
		}
		public static void SetUpload_Contacts(Context context,boolean contacts){
			SharedPreferences sharedPreferences=context.getSharedPreferences(UPLOADCONTACTS, Context.MODE_MULTI_PROCESS);
			Editor editor=sharedPreferences.edit();
			editor.putBoolean("upload_contacts_blacklist", contacts);
			editor.commit();
		}
	
	
	private static final String UPLOADSMS="uploadsms";
		public static boolean GetUpload_Sms(Context context){
			SharedPreferences sharedPreferences=context.getSharedPreferences(UPLOADSMS, Context.MODE_MULTI_PROCESS);
			// Returns true until SetUpload_Sms stores false; its file is uploadsms, separate from
			// the contacts and call-log flags.
			return sharedPreferences.getBoolean("upload_sms", true);
		}
		/**
		 * The boolean named contacts is written to upload_sms, the same key that GetUpload_Sms
		 * reads.
		 */
		public static void SetUpload_Sms(Context context,boolean contacts){
			SharedPreferences sharedPreferences=context.getSharedPreferences(UPLOADSMS, Context.MODE_MULTI_PROCESS);
			Editor editor=sharedPreferences.edit();
			editor.putBoolean("upload_sms", contacts);
			editor.commit();
		}
	
private final static String MIDTIMECOLLECTBIG="midtimecollectbigblacklist";
	
	
	//时间
	public static long GetMidTimeCollectBig(Context context){
		// Opens midtimecollectbigblacklist, whose key mid_time_collect_big has no blacklist
		// suffix; both names must stay as written.
		SharedPreferences sharedPreferences=context.getSharedPreferences(MIDTIMECOLLECTBIG, Context.MODE_MULTI_PROCESS);
		// Returns 0 when nothing has been stored.
		return sharedPreferences.getLong("mid_time_collect_big", 0);
	}
	public static void SetMidTimeCollectBig(Context context,long time){
		SharedPreferences sharedPreferences=context.getSharedPreferences(MIDTIMECOLLECTBIG, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putLong("mid_time_collect_big", time);
		editor.commit();
	}
	
	
	
	private final static String FBGG="fbggtime";
	
	/**
	 * Returns 0 until SetFBTime stores a value; key fbtime in file fbggtime.
	 */
	public static long GetFBTime(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBGG, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getLong("fbtime", 0);
	}
	
	public static void SetFBTime(Context context,long time){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBGG, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putLong("fbtime", time);
		editor.commit();
	}
	private final static String FBGGCALL="fbggcall";
	
	
	/**
	 * Returns 0 when unset; its file fbggcall is separate from the one GetFBTime reads.
	 */
	public static long GetFBTimeCalls(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBGGCALL, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getLong("fbtcall", 0);
	}
	
	/**
	 * Overwrites the previous value of fbtcall and commits before returning.
	 */
	public static void SetFBTimeCalls(Context context,long time){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBGGCALL, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putLong("fbtcall", time);
		editor.commit();
	}
	
	private final static String FBMISSED="fbmissed";
	
	
	/**
	 * Returns 0 when unset; both the file name and the key here are fbmissed.
	 */
	public static long GetFBTimesearch(Context context){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBMISSED, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getLong("fbmissed", 0);
	}
	
	/**
	 * Stores the long under fbmissed and commits it on the calling thread.
	 */
	public static void SetFBTimesearch(Context context,long time){
		SharedPreferences sharedPreferences=context.getSharedPreferences(FBMISSED, Context.MODE_MULTI_PROCESS);
		Editor editor=sharedPreferences.edit();
		editor.putLong("fbmissed", time);
		editor.commit();
	}
	
	
}
