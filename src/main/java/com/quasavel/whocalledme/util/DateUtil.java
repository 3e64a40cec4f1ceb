/*
 * Turns millisecond times and Date values into display strings for call logs, messages and
 * relative ages. Each call builds new SimpleDateFormat objects, so the shown methods share no
 * formatter between threads. Each relative formatter compares now minus the date against fixed
 * spans, then checks the calendar year and day with formatted strings before picking a pattern.
 * The relative formatters return null for a null date, and formatSmsDate and formatMessageDate
 * take their locale from the language preference.
 */
package com.quasavel.whocalledme.util;

import android.annotation.SuppressLint;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String TAG = DateUtil.class.getSimpleName();
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
    private static final String DF_HH_MM = "HH:mm";
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    /**
     * A month is counted as 31 days, so year is 12 * 31 = 372 days, or 32,140,800,000 ms.
     */
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String DF_HH_MM_SS = "HH:mm:ss";
    static SimpleDateFormat format;

    /*
    * long类型转String yyyy-MM-dd HH:mm:ss
    * */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long time) {
        // Uses English and the default time zone, so the same instant can print differently on
        // devices set to other zones.
        java.text.SimpleDateFormat dmyhms = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date(time);
        return dmyhms.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        java.text.SimpleDateFormat HHmm = new java.text.SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date date = new Date(time);
        return HHmm.format(date);
    }

    public static String formatFriendly(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        SimpleDateFormat MM_dd_yyyy = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        SimpleDateFormat yyyyy = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        // A future date gives a negative diff, which falls through every span check to the final
        // 1-minute text when the year matches.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            return MM_dd_yyyy.format(date);
        }
        // Even within 372 days, a date from an earlier calendar year keeps its year in the output.
        if (!(yyyyy.format(date)).equals(yyyyy.format(new Date()))) {
            return MM_dd_yyyy.format(date);
        }
        if (diff > week) {
            return MM_dd.format(date);
        }
        // diff / day truncates, so 2.5 days ago gives 2 days_ago. Exactly 24 hours is not over
        // day, so it reports 24 through the hour branch.
        if (diff > day && diff <= week) {
            r = (diff / day);
            return r + " " + EZCallApplication.getInstance().getResources().getString(R.string.days_ago);
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + " " + EZCallApplication.getInstance().getResources().getString(R.string.hr_ago);
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + " " + EZCallApplication.getInstance().getResources().getString(R.string.min_ago);
        }
        // Anything up to one minute old, including 30 seconds, reports 1 min_ago.
        return "1 " + EZCallApplication.getInstance().getResources().getString(R.string.min_ago);
    }


    public static String formatSmsDate(Date date) {
        // The preference value is used as the Locale language, and it is read even when date is
        // null.
        Locale local = new Locale(SharedPreferencesConfig.GetSwitchLanguage(EZCallApplication.getInstance()));
        if (date == null) {
            return null;
        }
        SimpleDateFormat MM_dd = new SimpleDateFormat("MM/dd", local);
        SimpleDateFormat MM_dd_yyyy = new SimpleDateFormat("yyyy/MM/dd", local);
        SimpleDateFormat yyyyy = new SimpleDateFormat("yyyy", local);
        SimpleDateFormat hh_mm = new SimpleDateFormat(DF_YYYY_MM_DD, local);
        SimpleDateFormat hh_mm_day = new SimpleDateFormat(DF_HH_MM, local);
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            return MM_dd_yyyy.format(date);
        }
        if (!(yyyyy.format(date)).equals(yyyyy.format(new Date()))) {
            return MM_dd_yyyy.format(date);
        }
        if (diff > week) {
            return (MM_dd).format(date);
        }
        if (diff > day && diff <= week) {
            return (MM_dd).format(date);
        }
        // hh_mm holds the yyyy-MM-dd pattern, so this compares calendar days: a date from
        // yesterday evening shows MM/dd, while one from this morning shows HH:mm.
        if (!hh_mm.format(date).equals(hh_mm.format(new Date()))) {
            return (MM_dd).format(date);
        }
        return hh_mm_day.format(date);

    }

    /**
     * 将日期转化为日志表示形式
     */
    public static String formatCallLogDate(Date date) {
        if (date == null) {
            return null;
        }
        // The patterns are fixed to English month abbreviations, so the output does not follow the
        // language preference that formatSmsDate uses.
        SimpleDateFormat MM_dd = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        SimpleDateFormat MM_dd_yyyy = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat yyyyy = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            return MM_dd_yyyy.format(date);
        }
        if (!(yyyyy.format(date)).equals(yyyyy.format(new Date()))) {
            return MM_dd_yyyy.format(date);
        }
        if (diff > week) {
            return (MM_dd).format(date);
        }
        if (diff > day && diff <= week) {
            return (MM_dd).format(date);
        }
        if (!YYYY_MM_DD.format(date).equals(YYYY_MM_DD.format(new Date()))) {
            return (MM_dd).format(date);
        }

        // A date on the current calendar day gives the literal Today, not a time.
        return "Today";

    }

    /**
     * 7 * 24 * hour = 604,800,000 ms. Being a constant expression, it can be used by the methods
     * above despite its later position.
     */
    private static final long week = (long) 7 * 24 * hour;

    public static String formatMessageDate(Date date) {
        Locale local = new Locale(SharedPreferencesConfig.GetSwitchLanguage(EZCallApplication.getInstance()));
        if (date == null) {
            return null;
        }
        // Same checks as formatSmsDate, but each pattern here also carries HH:mm, and today gives
        // the time alone.
        SimpleDateFormat MM_dd_mm = new SimpleDateFormat("MM/dd HH:mm", local);
        SimpleDateFormat YYYY_MM_DD_mm = new SimpleDateFormat("yyyy/MM/dd HH:mm", local);
        SimpleDateFormat yyyyy = new SimpleDateFormat("yyyy", local);
        SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", local);
        SimpleDateFormat hh_mm_day = new SimpleDateFormat(DF_HH_MM, local);
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            return YYYY_MM_DD_mm.format(date);
        }
        if (!(yyyyy.format(date)).equals(yyyyy.format(new Date()))) {
            return YYYY_MM_DD_mm.format(date);
        }
        if (diff > week) {
            return (MM_dd_mm).format(date);
        }
        if (diff > day && diff <= week) {
            return (MM_dd_mm).format(date);
        }
        if (!YYYY_MM_DD.format(date).equals(YYYY_MM_DD.format(new Date()))) {
            return (MM_dd_mm).format(date);
        }
        return hh_mm_day.format(date);
    }

    public static String formatLastTime(long time) {
        // Uses the default locale and time zone, unlike formatDateTime.
        java.text.SimpleDateFormat dateformat1 = new java.text.SimpleDateFormat(DF_YYYY_MM_DD);
        Date date = new Date(time);
        return dateformat1.format(date);
    }

}
