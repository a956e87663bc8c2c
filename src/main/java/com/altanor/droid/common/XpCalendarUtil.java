package com.altanor.droid.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers around java.util.Calendar. Months are 1 to 12 here, except in
 * getCalendarByDayMonthYear, which takes Calendar's own 0 to 11.
 */
public class XpCalendarUtil {

    /**
     * Today as {day of month, month 1-12, year}.
     */
    public static int[] getCurrnetDateNum() {
        return getDateNum(new Date());
    }

    /**
     * The date as {day of month, month 1-12, year}. For example 5 March 2024 gives {5, 3, 2024}.
     */
    public static int[] getDateNum(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new int[] { cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR) };
    }

    /**
     * Today's day of month.
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whether month (1-12) and year are the current month.
     */
    public static boolean isCurrentMonth(int month, int year) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.YEAR) == year;
    }

    /**
     * Whether day, month (1-12) and year are today.
     */
    public static boolean isCurrentDay(int day, int month, int year) {
        return isCurrentMonth(month, year) && getCurrentDay() == day;
    }

    /**
     * A Calendar on that date at the current time of day. The month is 0-based, as in Calendar, so
     * (5, 2, 2024) is 5 March 2024.
     */
    public static Calendar getCalendarByDayMonthYear(int day, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return cal;
    }
}
