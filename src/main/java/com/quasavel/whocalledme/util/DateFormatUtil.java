/*
 * Turns instants into display text for call lists and headers: fixed patterns, relative forms such
 * as today or minutes, hours and days ago, and same-day and yesterday checks. Formatters are
 * created per call and mostly use the locale from AppUtils. Relative texts pick their unit from
 * localized strings of the application instance.
 */
package com.quasavel.whocalledme.util;

import android.annotation.SuppressLint;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {

	/**
	 * Moves a calendar from now back one day and compares both YEAR and DAY_OF_YEAR with the given
	 * instant. Any exception leaves the result false.
	 */
	public static boolean isYesterday(long when){
		boolean isYesterday = false;
		Calendar mCalendar = null;
		try {
			mCalendar = Calendar.getInstance();
			mCalendar.setTime(new Date(System.currentTimeMillis()));//当前时间
			// step back one day so that a change of year is handled as well
			mCalendar.add(Calendar.DAY_OF_YEAR, -1);
			Calendar otherCalendar = Calendar.getInstance();
			otherCalendar.setTime(new Date(when));//需要判断的时间
			// DAY_OF_YEAR repeats every year, so the year must match too. On the first day of a
			// year the shifted calendar holds the previous year and its last day number.
			boolean isSameYear = otherCalendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR);
			if (isSameYear && (otherCalendar.get(Calendar.DAY_OF_YEAR) == mCalendar.get(Calendar.DAY_OF_YEAR))) {
				isYesterday = true;//昨天
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isYesterday;
	}
	
	/**
	 * Checks run in order. More than 372 days old, or a different calendar year, gives "MMM
	 * dd,yyyy". More than one day old gives "MMM dd". The same calendar date gives the today
	 * string, and anything else gives "MMM dd".
	 */
	public static String formatRelativeDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", AppUtils.getLocale());
		SimpleDateFormat sdfa = new SimpleDateFormat("MMM dd,yyyy", AppUtils.getLocale());
		SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy", AppUtils.getLocale());
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getLocale());
		if (date == null) {
			return null;
		}
		long delta = new Date().getTime() - date.getTime();
		if (delta > 372 * 24 * 3600 * 1000L) {    //We don't show " ago" for old dates
			return sdfa.format(date);
		}

		if (!sdfyear.format(date).equals(sdfyear.format(new Date()))){
			return sdfa.format(date);
		}

		// This branch and the next both return "MMM dd"; between them they cover every delta over
		// one day.
		if (delta > 7 * 24 * 3600 * 1000L) {
			return sdf.format(date);
		}

		if (delta > 24 * 3600 * 1000L && delta <= 7 * 24 * 3600 * 1000L ) {
			return sdf.format(date);
		}


		// Under 24 hours old, the calendar date decides: a time from 23:00 the day before, seen at
		// 08:00, is not today and falls through to "MMM dd".
		if (sdf2.format(date).equals(sdf2.format(new Date()))){
			return EZCallApplication.getInstance().getString(R.string.today);
		}

		return sdf.format(date);

	}


	/**
	 * Calls over an hour old show a short clock time in the user locale. Newer ones show whole
	 * minutes: a delta of 150000 ms gives "2 " plus the minute text.
	 */
	public static String formatCallTime(Date date) {
		if (date == null) {
			return null;
		}
		long delta = new Date().getTime() - date.getTime();
		if (delta > 60 * 60 * 1000L) {    //We don't show " ago" for old dates
			return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, AppUtils.getUserLocale()).format(date);
		}
		return delta/(60*1000L)+" "+EZCallApplication.getInstance().getResources().getString(R.string.minute);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(long time){         
		// HH is the 24-hour field, so 14:05 stays 14:05 rather than 02:05.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppUtils.getLocale());     
		return format.format(new Date(time));     
	}

	/**
	 * Follows the year and over-a-week rules of formatRelativeDate, with numeric month patterns.
	 * Within a week it counts whole units, truncating: a delta of 90 minutes gives "1 " plus the
	 * hours text. Anything up to one minute, including future instants, reads as "1 " plus the
	 * minute text.
	 */
	public static String formatRelativeTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", AppUtils.getLocale());
		SimpleDateFormat sdfa = new SimpleDateFormat("MM-dd-yyyy", AppUtils.getLocale());
		SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy", AppUtils.getLocale());
		if (date == null) {
			return null;
		}
		long delta = new Date().getTime() - date.getTime();
		if (delta > 372 * 24 * 3600 * 1000L) {    //We don't show " ago" for old dates
			return sdfa.format(date);
		}

		if (!sdfyear.format(date).equals(sdfyear.format(new Date()))){
			return sdfa.format(date);
		}

		if (delta > 7 * 24 * 3600 * 1000L) {
			return sdf.format(date);
		}

		if (delta > 24 * 3600 * 1000L && delta <= 7 * 24 * 3600 * 1000L ) {
			return (delta/(24*3600*1000L))+" "+EZCallApplication.getInstance().getResources().getString(R.string.days);
		}

		if (delta > 60 * 60 * 1000L) {
			return (delta/(60*60*1000L))+" "+EZCallApplication.getInstance().getResources().getString(R.string.hours);
		}

		if (delta > 60 * 1000L) {
			return (delta/(60*1000))+" "+EZCallApplication.getInstance().getResources().getString(R.string.minute);
		}
		return "1 "+EZCallApplication.getInstance().getResources().getString(R.string.minute);
	}

	/** Time of day of a call, "HH:mm". */
	public static String formatTime(Date date){
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/** A call time that is already text ("HH:mm"); null reads as empty. */
	public static String formatTime(String time){
		return time == null ? "" : time;
	}

	/** A past time as the offline-database header shows it: minutes, hours or days ago, else the date. */
	public static String format(Date date){
		return formatRelativeTime(date);
	}

	public static String formatDate(Date date){
		// A null date throws NullPointerException here, unlike the null-returning formatters
		// above.
		return formatDate(date.getTime());
	}

	public static String formatDate(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");     
		return simpleDateFormat.format(new Date(time));    
	}
	
	public static String formatCompactDateTime(long time){
		// Gives fourteen digits with no separators; equal-length strings of this form sort the
		// same as the times they encode.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", AppUtils.getLocale());
		return simpleDateFormat.format(new Date(time));     
	}
	
	/**
	 * Two instants count as the same day when their yyyy-MM-dd texts, in the formatter's default
	 * time zone, are equal.
	 */
	public static boolean isSameDay(Date date1,Date date2){
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getLocale());
		if (sdf2.format(date1).equals(sdf2.format(date2))){
			return true;
		}
		return false;
	}
}
