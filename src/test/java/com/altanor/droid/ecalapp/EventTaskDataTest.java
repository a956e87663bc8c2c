/*
 * Stores entries through EventTaskDAO under Robolectric and checks what the app reads back. It
 * covers the days PopulateEventsTasks lists for each repeat type, the one-year end of repeats,
 * entries that cross a month end, the type and endDate filters of both DAOs, and a full
 * create-read-update-delete cycle. Rows come from store; they are read back either through days,
 * which scans one month's map for an id, or through the DAO directly.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.altanor.droid.DAO.EventDataViewDAO;
import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.PopulateEventsTasks;
import com.altanor.droid.models.EventDataView;
import com.altanor.droid.models.EventTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The data rules the calendar views and reminders rest on, through the app's DAOs. */
@RunWith(RobolectricTestRunner.class)
public class EventTaskDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes into the Robolectric application's database, which PopulateEventsTasks and
     * EventDataViewDAO also read from.
     */
    private final EventTaskDAO dao = new EventTaskDAO(app);

    /**
     * Takes a 1-based month, so at(2030, 3, 5, 10) is 5 March 2030 10:00. clear() first zeroes
     * minutes, seconds and milliseconds, so equal arguments always give equal millis; the
     * inclusive endDate bound in queriesFilterByTypeAndEndDate depends on that.
     */
    private static Date at(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, 0);
        return cal.getTime();
    }

    /**
     * Uses the same two dates as start/end date and start/end time, and titles the entry from its
     * type and repeat.
     */
    private long store(String type, Date start, Date end, String repeat, String weekdays) {
        return dao.create(new EventTask(type + " " + repeat, type, start, end, start, end, "", "0",
                "5 min", "", repeat, 0, weekdays, start, start));
    }

    /** The days of month (1-12)/year on which the calendar lists the entry with this id. */
    private String days(long id, int month, int year) {
        // A TreeSet sorts the days and drops duplicates, so toString gives a fixed form such as
        // "[5, 6, 7]", or "[]" when the entry is on no day.
        TreeSet<Integer> days = new TreeSet<>();
        for (Map.Entry<Integer, TasksEvents> day : PopulateEventsTasks.populateList(app, month, year).entrySet()) {
            List<TaskEventsDesc> entries = new ArrayList<>(day.getValue().getEvents());
            entries.addAll(day.getValue().getTasks());
            for (TaskEventsDesc entry : entries) {
                if (entry.getTaskEventId() == id) {
                    days.add(day.getKey());
                }
            }
        }
        return days.toString();
    }

    @Test
    public void eventsOfEachRepeatTypeShowOnTheirDaysOfTheMonth() {
        // March 2030 starts on a Friday: Sundays 3, 10, ..., 31; Mondays 4, 11, 18, 25.
        long once = store("event", at(2030, 3, 5, 10), at(2030, 3, 7, 9), "No Repeat", "");
        long daily = store("event", at(2030, 3, 20, 8), at(2030, 3, 20, 9), "Every Day", "");
        // Wednesday 27 February repeats weekly on each Wednesday of March: 6, 13, 20, 27.
        long weekly = store("event", at(2030, 2, 27, 8), at(2030, 2, 27, 9), "Every Week", "");
        // Starts on Tuesday 5 March, so Sunday the 3rd and Monday the 4th fall before the start
        // and are not listed.
        long sunMon = store("event", at(2030, 3, 5, 8), at(2030, 3, 5, 9), "Every Weekday", "SUN,MON,");
        long monthly = store("event", at(2030, 1, 15, 8), at(2030, 1, 15, 9), "Every Month", "");
        // Monthly from 31 January lands on 31 March but nowhere in April, which has no 31st.
        long on31st = store("event", at(2030, 1, 31, 8), at(2030, 1, 31, 9), "Every Month", "");

        assertEquals("[5, 6, 7]", days(once, 3, 2030));
        assertEquals("[20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31]", days(daily, 3, 2030));
        assertEquals("[6, 13, 20, 27]", days(weekly, 3, 2030));
        assertEquals("[10, 11, 17, 18, 24, 25, 31]", days(sunMon, 3, 2030));
        assertEquals("[15]", days(monthly, 3, 2030));
        assertEquals("[31]", days(on31st, 3, 2030));
        assertEquals("[]", days(on31st, 4, 2030));
        assertEquals("[]", days(once, 4, 2030));
    }

    @Test
    public void repeatsStopOneYearAfterTheStart() {
        // Started on 10 March 2030, this entry is listed in March 2031 only up to the 9th, so the
        // anniversary itself already falls past the end.
        long daily = store("event", at(2030, 3, 10, 8), at(2030, 3, 10, 9), "Every Day", "");
        // Each occurrence spans the 10th and 11th; February 2031 still shows it, March 2031 does
        // not.
        long monthly = store("event", at(2030, 3, 10, 8), at(2030, 3, 11, 9), "Every Month", "");
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9]", days(daily, 3, 2031));
        assertEquals("[]", days(monthly, 3, 2031));
        assertEquals("[10, 11]", days(monthly, 2, 2031));
    }

    @Test
    public void aTaskAcrossAMonthEndShowsInBothMonths() {
        // Runs from 30 January 09:00 to 2 February 18:00, so each month lists only its own part.
        long task = store("task", at(2030, 1, 30, 9), at(2030, 2, 2, 18), "No Repeat", "");
        assertEquals("[30, 31]", days(task, 1, 2030));
        assertEquals("[1, 2]", days(task, 2, 2030));
        assertEquals("[]", days(task, 3, 2030));
    }

    @Test
    public void queriesFilterByTypeAndEndDate() {
        long event = store("event", at(2030, 5, 1, 8), at(2030, 5, 3, 9), "No Repeat", "");
        long dueIn = store("task", at(2030, 4, 1, 8), at(2030, 5, 3, 9), "No Repeat", "");
        store("task", at(2030, 5, 1, 8), at(2030, 5, 3, 10), "No Repeat", "");

        assertNull(dao.readWhere("taskEventId", Long.toString(event), "type", "task"));
        assertEquals(event, dao.readWhere("taskEventId", Long.toString(event), "type", "event").getTaskEventId());

        // Bounds are epoch-millis strings from 1 May 00:00 to exactly 3 May 09:00. Only dueIn
        // comes back: the event is excluded by type and the unnamed task ends an hour past the
        // bound. dueIn's April start shows that only endDate is compared.
        List<EventDataView> due = new EventDataViewDAO(app).readAllTasksWhereBetween("endDate",
                Long.toString(at(2030, 5, 1, 0).getTime()), Long.toString(at(2030, 5, 3, 9).getTime()));
        assertEquals(1, due.size());
        assertEquals(dueIn, due.get(0).getTaskEventFullId());
    }

    @Test
    public void anEventTaskRoundTripsThroughTheDatabase() {
        // Odd millisecond values check that stored dates keep full millisecond precision.
        Date start = new Date(1900000000123L);
        Date end = new Date(1900003600456L);
        EventTask task = new EventTask("Call", "task", start, end, start, end, "life", "2", "1 Hour",
                "note", "Every Weekday", 3, "SUN,MON,", start, end);
        long id = dao.create(task);

        EventTask read = dao.read(id);
        assertEquals(Arrays.asList(id, "Call", "task", start, end, start, end, "Every Weekday", "SUN,MON,", 3, "0"),
                Arrays.asList(read.getTaskEventId(), read.getTitle(), read.getType(), read.getStartDate(),
                        read.getEndDate(), read.getStartTime(), read.getEndTime(), read.getRecurringType(),
                        read.getRepeatWeekdays(), read.getRecurringCount(), read.getStatus()));

        read.setTitle("Called");
        read.setStatus("1");
        // update and delete each report one affected row; after the delete, read gives null.
        assertEquals(1, dao.update(id, read));
        assertEquals(Arrays.asList("Called", "1"), Arrays.asList(dao.read(id).getTitle(), dao.read(id).getStatus()));

        assertEquals(1, dao.delete(id));
        assertNull(dao.read(id));
    }
}
