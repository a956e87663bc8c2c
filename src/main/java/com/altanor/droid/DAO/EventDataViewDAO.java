package com.altanor.droid.DAO;

import android.content.Context;

import com.altanor.droid.common.Common;
import com.altanor.droid.models.EventDataView;
import com.altanor.droid.models.EventTask;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;
import garin.artemiy.sqlitesimple.library.SQLiteSimpleHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DAO for EventDataView rows. It shares the cCalApp.sqlite file with EventTaskDAO.
 */
public class EventDataViewDAO extends SQLiteSimpleDAO<EventDataView> {

    SQLiteSimpleHelper sqLiteSimpleHelper;

    public EventDataViewDAO(Context context) {
        super(EventDataView.class, context, "cCalApp.sqlite");
    }

    /**
     * One row per day from calStart's day to calEnd's day (both included) on which an event
     * occurs, with viewDate that day at 00:00 and taskEventFullId the event's id. Only the day of
     * each bound counts, so a calEnd at 00:00 of the last day still includes that day.
     */
    public List<EventDataView> getEventViewList(Context context, Calendar calStart, Calendar calEnd) {
        long lastDay = dayStart(calEnd.getTimeInMillis()).getTimeInMillis();
        Calendar afterLastDay = dayStart(lastDay);
        afterLastDay.add(Calendar.DAY_OF_MONTH, 1);
        // An event that starts after the window cannot occur in it.
        List<EventDataView> events = rawQuery(EventDataView.class,
                "SELECT * FROM EventDataView WHERE " + EventTask.COLUMN_START_DATE + " < ?",
                new String[] { Long.toString(afterLastDay.getTimeInMillis()) });

        List<EventDataView> eventViewList = new ArrayList<EventDataView>();
        for (EventDataView event : events) {
            if (event.getStartDate() == null || event.getEndDate() == null) {
                continue;
            }
            Calendar day = dayStart(calStart.getTimeInMillis());
            while (day.getTimeInMillis() <= lastDay) {
                if (occursOn(event, day)) {
                    EventDataView copy = event.clone();
                    copy.setViewDate(day.getTime());
                    copy.setTaskEventFullId(event.getTaskEventId());
                    eventViewList.add(copy);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return eventViewList;
    }

    /**
     * The tasks whose column, a date in milliseconds, lies between from and to, both included.
     */
    public List<EventDataView> readAllTasksWhereBetween(String column, String from, String to) {
        return rawQuery(EventDataView.class,
                "SELECT * FROM TaskDataView WHERE " + column + " BETWEEN ? AND ?",
                new String[] { from, to });
    }

    /**
     * Whether the event covers day (at 00:00). Each occurrence lasts as many days as
     * startDate..endDate. The first occurrence starts on startDate; a repeating event also starts
     * on every later day that fits its recurringType, until EventTask.TOTAL_YEARS years after
     * startDate: every day, the same weekday, or the same day of month. Every Weekday starts only
     * on the weekdays listed in repeatWeekdays (for example "SUN,MON,"), startDate included. So
     * a day is covered if one of the spanLength days up to it is an occurrence start.
     */
    private static boolean occursOn(EventTask event, Calendar day) {
        Calendar first = dayStart(event.getStartDate().getTime());
        Calendar repeatEnd = (Calendar) first.clone();
        repeatEnd.add(Calendar.YEAR, EventTask.TOTAL_YEARS);
        Common.REMINDERTYPE repeat = getRepeatType(event.getRecurringType());

        // Days covered by one occurrence, 1 for an event that starts and ends on the same day.
        Calendar spanDay = (Calendar) first.clone();
        long lastSpanDay = dayStart(event.getEndDate().getTime()).getTimeInMillis();
        int spanLength = 1;
        while (spanDay.getTimeInMillis() < lastSpanDay) {
            spanDay.add(Calendar.DAY_OF_MONTH, 1);
            spanLength++;
        }

        Calendar occurrence = (Calendar) day.clone();
        for (int i = 0; i < spanLength; i++) {
            if (occurrence.before(first)) {
                return false;
            }
            if (occurrence.getTimeInMillis() == first.getTimeInMillis()
                    && repeat != Common.REMINDERTYPE.EVERYWEEKDAY) {
                return true;
            }
            if (occurrence.before(repeatEnd) && isRepeatStart(event, repeat, first, occurrence)) {
                return true;
            }
            occurrence.add(Calendar.DAY_OF_MONTH, -1);
        }
        return false;
    }

    /**
     * Whether a repeat of the event starts on day, a day after first (its startDate at 00:00).
     */
    private static boolean isRepeatStart(EventTask event, Common.REMINDERTYPE repeat, Calendar first, Calendar day) {
        switch (repeat) {
            case EVERYDAY:
                return true;
            case EVERYWEEK:
                return day.get(Calendar.DAY_OF_WEEK) == first.get(Calendar.DAY_OF_WEEK);
            case EVERYWEEKDAY:
                // getWeekNum counts from 0 for SUN, DAY_OF_WEEK from 1.
                if (event.getRepeatWeekdays() == null) {
                    return false;
                }
                for (String weekday : event.getRepeatWeekdays().split(",")) {
                    if (Common.getWeekNum(weekday.trim()) == day.get(Calendar.DAY_OF_WEEK) - 1) {
                        return true;
                    }
                }
                return false;
            case EVERYMONTH:
                // A start on the 31st has no repeat in shorter months.
                return day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH);
            default:
                return false;
        }
    }

    /**
     * The repeat type for a stored label such as "Every Day", matched as EventTask does (spaces
     * removed, any case). An empty or unknown label counts as No Repeat.
     */
    private static Common.REMINDERTYPE getRepeatType(String recurringType) {
        if (recurringType != null) {
            for (Common.REMINDERTYPE type : Common.REMINDERTYPE.values()) {
                if (type.name().equalsIgnoreCase(recurringType.replace(" ", ""))) {
                    return type;
                }
            }
        }
        return Common.REMINDERTYPE.NOREPEAT;
    }

    /**
     * A Calendar at 00:00:00.000 of the day that milli falls on.
     */
    static Calendar dayStart(long milli) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milli);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
