package com.quasavel.whocalledme.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call-log content URI and what the device's call log tells about SIM cards: whether the
 * device has two SIMs, and how a row's SIM column (the vendor "simid" column or
 * CallLog.Calls.PHONE_ACCOUNT_ID) maps to a SIM slot ("0" for the first, "1" for the second).
 */
public class CallLogUris {

    /** Name of the SIM column some vendors add to the call log. */
    private static final String SIM_ID_COLUMN = "simid";

    /** Column names of the call-log table, read once from the provider; null until read. */
    private static String[] callLogColumns;

    public static Uri getCallLogUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    public static Uri getCallsUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    /** True on Xiaomi's MIUI, whose call-log permission is granted in its own permission editor. */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the device has slots for two or more SIM cards. */
    public static boolean isDualSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneCount() > 1;
    }

    /**
     * True when call-log rows can be told apart by SIM: a dual-SIM device whose subscriptions can be
     * read. Reads the call log's column names on the way.
     */
    public static boolean isSimSupported(Context context) {
        readCallLogColumns(context);
        return isDualSim(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Slot index of each active SIM, keyed by what the call log stores in PHONE_ACCOUNT_ID: the
     * SIM's ICC id, or on newer systems its subscription id as text. Empty without permission.
     */
    public static Map<String, Integer> getIccIdMap(Context context) {
        Map<String, Integer> map = new HashMap<>();
        for (SubscriptionInfo info : getSubscriptions(context)) {
            if (info.getIccId() != null && !"".equals(info.getIccId())) {
                map.put(info.getIccId(), info.getSimSlotIndex());
            }
            map.put(String.valueOf(info.getSubscriptionId()), info.getSimSlotIndex());
        }
        return map;
    }

    /** Slot index of each active SIM, keyed by its subscription id (the "simid" column). */
    public static Map<Integer, Integer> getSubIdMap(Context context) {
        Map<Integer, Integer> map = new HashMap<>();
        for (SubscriptionInfo info : getSubscriptions(context)) {
            map.put(info.getSubscriptionId(), info.getSimSlotIndex());
        }
        return map;
    }

    /** The slot a row names itself, before the SIM columns are mapped; "-1" when it names none. */
    public static String getSlotId(Cursor cursor) {
        int index = cursor.getColumnIndex("slot_id");
        if (index != -1 && !cursor.isNull(index)) {
            return String.valueOf(cursor.getInt(index));
        }
        return "-1";
    }

    /** True when the call log carries the vendor "simid" column. */
    public static boolean hasSimIdColumn() {
        return hasColumn(SIM_ID_COLUMN);
    }

    public static boolean usesSimIdColumn() {
        return hasSimIdColumn();
    }

    public static boolean reportsSimIdColumn() {
        return hasSimIdColumn();
    }

    /** True when the call log carries CallLog.Calls.PHONE_ACCOUNT_ID. */
    public static boolean hasSubscriptionColumn() {
        return hasColumn(CallLog.Calls.PHONE_ACCOUNT_ID);
    }

    public static boolean usesSubscriptionColumn() {
        return hasSubscriptionColumn();
    }

    private static List<SubscriptionInfo> getSubscriptions(Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (sm != null) {
                List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
                if (list != null) {
                    return list;
                }
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: no SIM is known.
        }
        return new java.util.ArrayList<>();
    }

    private static synchronized void readCallLogColumns(Context context) {
        if (callLogColumns != null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getCallLogUri(), null, "0", null, null);
            if (cursor != null) {
                callLogColumns = cursor.getColumnNames();
            }
        } catch (Exception e) {
            // No permission or no provider: the columns stay unknown and are asked for again later.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static synchronized boolean hasColumn(String name) {
        if (callLogColumns == null) {
            return false;
        }
        for (String column : callLogColumns) {
            if (name.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }
}
