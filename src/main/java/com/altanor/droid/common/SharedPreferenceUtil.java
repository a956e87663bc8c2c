/*
 * Keeps the app's small pieces of state in the default SharedPreferences: first-run flags, the
 * home landing day, month, year and position, the fragment to open after an alarm, the week start
 * day and whether the month alert is shown. Every setter writes one key, or three for
 * setCurrentDatePref, and calls commit, which writes to storage synchronously before returning.
 * For keys never written, getters return fixed defaults: true for the first-run flag, an empty
 * string for the first month-year, Calendar.MONDAY for the week start, and 0 or false for the
 * rest.
 */
package com.altanor.droid.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class SharedPreferenceUtil {
	
	// Preference keys
	final static String FIRST_TIME_RUN = "first_time_run";
	final static String FIRST_TIME_RUN_MONTH_YEAR = "first_time_run_month_year";
	final static String HOME_LANDING_PREF_DAY = "home_day";
	final static String HOME_LANDING_PREF_MONTH = "home_month";
	final static String HOME_LANDING_PREF_YEAR = "home_year";
	final static String HOME_LANDING_PREF_POSITION = "home_pos";
	final static String IS_FRAGMENT_TODAY = "is_fragment_today";
	final static String START_FRAGMENT_NUM = "start_fragment";
	final static String WEEK_START_DAY = "week_start_day";
	final static String MONTH_ALERT_MESSAGE = "month_alert_message";

	/**
	 * Every key lives in the package's single default preferences file, so any other code using
	 * the default preferences shares these key names.
	 */
	public static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void setFirstTimePref(Context ctx, boolean isFirst) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putBoolean(FIRST_TIME_RUN, isFirst);
		editor.commit();
	}

	public static boolean getFirstTimePref(Context ctx) {
		// Defaults to true, so an install that has never stored the flag counts as a first run.
		return getSharedPreferences(ctx).getBoolean(FIRST_TIME_RUN, true);
	}
	
	public static void setFirstTimeMonthYearPref(Context ctx, String firstMonthYear) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(FIRST_TIME_RUN_MONTH_YEAR, firstMonthYear);
		editor.commit();
	}

	public static String getFirstTimeMonthYearPref(Context ctx) {
		return getSharedPreferences(ctx).getString(FIRST_TIME_RUN_MONTH_YEAR, "");
	}
	
	public static void setHomeDayPref(Context ctx, int day) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(HOME_LANDING_PREF_DAY, day);
		editor.commit();
	}

	public static int getHomeDayPref(Context ctx) {
		return getSharedPreferences(ctx).getInt(HOME_LANDING_PREF_DAY, 0);
	}
	
	public static void setHomeMonthPref(Context ctx, int month) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(HOME_LANDING_PREF_MONTH, month);
		editor.commit();
	}

	public static int getHomeMonthPref(Context ctx) {
		return getSharedPreferences(ctx).getInt(HOME_LANDING_PREF_MONTH, 0);
	}
	
	/**
	 * MainApplication writes 0 here on every start, along with the home month and position, so a
	 * stored landing year does not survive a restart.
	 */
	public static void setHomeYearPref(Context ctx, int year) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(HOME_LANDING_PREF_YEAR, year);
		editor.commit();
	}

	public static int getHomeYearPref(Context ctx) {
		return getSharedPreferences(ctx).getInt(HOME_LANDING_PREF_YEAR, 0);
	}
	
	public static void setHomePositionPref(Context ctx, int pos) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(HOME_LANDING_PREF_POSITION, pos);
		editor.commit();
	}

	public static int getHomePositionPref(Context ctx) {
		return getSharedPreferences(ctx).getInt(HOME_LANDING_PREF_POSITION, 0);
	}
	
	// Sets Current date to preferences
	public static void setCurrentDatePref(Context ctx){
		// All three values go through one editor, so a single commit stores day, month and year
		// together rather than in three separate writes.
		int[] currentDateNum = XpCalendarUtil.getCurrnetDateNum();
		// 0 = day; 1 = month; 2 = year
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(HOME_LANDING_PREF_DAY, currentDateNum[0]);
		editor.putInt(HOME_LANDING_PREF_MONTH, currentDateNum[1]);
		editor.putInt(HOME_LANDING_PREF_YEAR, currentDateNum[2]);
		editor.commit();
	}
	
	
	// This is starting fragment when Alarm Received
	public static void setStartFragmentNum(Context ctx, int num) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putInt(START_FRAGMENT_NUM, num);
		editor.commit();
	}

	/**
	 * Returns 0 when no number has been stored.
	 */
	public static int getStartFragmentNum(Context ctx) {
		return getSharedPreferences(ctx).getInt(START_FRAGMENT_NUM, 0);
	}
	
	/* Fragment Today setters and getters */
	public static void setIsFragmentToday(Context ctx, boolean isToday) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putBoolean(IS_FRAGMENT_TODAY, isToday);
		editor.commit();
	}

	public static boolean getIsFragmentToday(Context ctx) {
		return getSharedPreferences(ctx).getBoolean(IS_FRAGMENT_TODAY, false);
	}

    public static void setWeekStartDay(Context ctx, int weekday) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(WEEK_START_DAY, weekday);
        editor.commit();
    }

    /**
     * The default matches the value MainApplication writes on first start.
     */
    public static int getWeekStartDay(Context ctx) {
        return getSharedPreferences(ctx).getInt(WEEK_START_DAY, Calendar.MONDAY);
    }


    /* Month Alert message setters and getters */
    public static void setMonthAlertMessage(Context ctx, boolean isShowAlertMessage) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(MONTH_ALERT_MESSAGE, isShowAlertMessage);
        editor.commit();
    }

    public static boolean getMonthAlertMessage(Context ctx) {
        // Defaults to false, so the month alert stays off until setMonthAlertMessage(true) has
        // been called.
        return getSharedPreferences(ctx).getBoolean(MONTH_ALERT_MESSAGE, false);
    }


    
}
