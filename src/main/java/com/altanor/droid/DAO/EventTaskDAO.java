package com.altanor.droid.DAO;

import android.content.Context;

import com.altanor.droid.models.EventDataView;
import com.altanor.droid.models.EventTask;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventTaskDAO extends SQLiteSimpleDAO<EventTask> {


    /**
     * Same cCalApp.sqlite file as EventDataViewDAO.
     */
    public EventTaskDAO(Context context) {
        super(EventTask.class, context, "cCalApp.sqlite");
    }

    /**
     * The one row where both columns match, or null when there is none. Values are compared as
     * SQL does, so "5" matches the INTEGER id 5.
     */
    public EventTask readWhere(String column, String value, String column2, String value2) {
        List<EventTask> rows = rawQuery(EventTask.class,
                "SELECT * FROM EventTask WHERE " + column + " = ? AND " + column2 + " = ?",
                new String[] { value, value2 });
        if (rows.isEmpty()) {
            return null;
        }
        return rows.get(0);
    }

    /**
     * The tasks whose startColumn..endColumn span meets the month (1-12), one row per day of the
     * span that falls inside the month, with viewDate that day at 00:00. For example, a task from
     * 30 January to 2 February gives 30 and 31 January for January and 1 and 2 February for
     * February.
     */
    public List<EventDataView> getTaskList(String startColumn, String endColumn, int month, int year) {
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(year, month - 1, 1);
        Calendar nextMonthStart = (Calendar) monthStart.clone();
        nextMonthStart.add(Calendar.MONTH, 1);
        long monthFirstMilli = monthStart.getTimeInMillis();
        long monthLastMilli = nextMonthStart.getTimeInMillis() - 1;

        List<EventDataView> rows = rawQuery(EventDataView.class,
                "SELECT * FROM TaskDataView WHERE " + startColumn + " <= ? AND " + endColumn + " >= ?",
                new String[] { Long.toString(monthLastMilli), Long.toString(monthFirstMilli) });

        List<EventDataView> taskList = new ArrayList<EventDataView>();
        for (EventDataView row : rows) {
            // The query only returns rows whose dates are set and overlap the month, so the
            // first day is never after the last one.
            Calendar day = EventDataViewDAO.dayStart(Math.max(dateColumn(row, startColumn).getTime(), monthFirstMilli));
            long lastDay = Math.min(dateColumn(row, endColumn).getTime(), monthLastMilli);
            while (day.getTimeInMillis() <= lastDay) {
                EventDataView copy = row.clone();
                copy.setViewDate(day.getTime());
                taskList.add(copy);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return taskList;
    }

    /**
     * The value of row's startDate or endDate, the span columns that the calendar passes.
     */
    private static Date dateColumn(EventTask row, String column) {
        return column.equals(EventTask.COLUMN_START_DATE) ? row.getStartDate() : row.getEndDate();
    }
}
