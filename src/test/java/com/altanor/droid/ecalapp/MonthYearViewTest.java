/*
 * Drives ContentActivity's month and year tabs through CalendarTestBase's helpers. It checks the
 * grid header and title, the entry list for the tapped date, the week-start preference, arrow
 * navigation and the year pager's twelve grids. Month cells are found by findViewById with the day
 * of month as id. Several taps are checked by the preference and intent they leave behind, and
 * that intent is then launched to see which view it opens.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.EventTask;
import com.roomorama.caldroid.NewCaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Month view (MonthFragment) and year view (YearFragment). */
@RunWith(RobolectricTestRunner.class)
public class MonthYearViewTest extends CalendarTestBase {
    private final Calendar now = Calendar.getInstance();
    private final int day = now.get(Calendar.DAY_OF_MONTH);
    /**
     * Another day of the current month: yesterday, or the 2nd when today is the 1st (on the 15th
     * it is 14), so its cell is always in the same grid as today's.
     */
    private final int otherDay = day == 1 ? 2 : day - 1;

    /**
     * The grid is the child fragment tagged calendarFragment inside whichever fragment the
     * activity shows.
     */
    private static View grid(ContentActivity a) {
        return shown(a).getChildFragmentManager().findFragmentByTag("calendarFragment").getView();
    }

    /** Title of entry i listed for the selected date. */
    private static String entry(ContentActivity a, int i) {
        return ((TaskEventsDesc) ((ListView) a.findViewById(R.id.day_tasks_events_list))
                .getItemAtPosition(i)).getTaskEventTitle();
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter with no view to reuse;
     * this runs the list's click listener as a real tap would.
     */
    private static void tapEntry(ContentActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.day_tasks_events_list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void monthTabListsTheSelectedDatesEntries() {
        long event = store("Standup", "event", today(0, 9, 0), today(0, 10, 0));
        store("Buy milk", "task", today(0, 0, 0), today(0, 0, 0));
        ContentActivity a = openCalendar();
        tab(a, R.id.monthlyLinkBtn);
        assertTrue(shown(a) instanceof MonthFragment);
        // Index 3 of the grid texts is the first weekday header, "MON" with no preference set;
        // index 1 is the month title.
        assertEquals("MON", TestApp.texts(grid(a)).get(3));
        assertEquals(title(now), TestApp.texts(grid(a)).get(1));
        for (int m = 0; m < 12; m++) { // the one cell background serves every month
            assertEquals(R.drawable.dark_bg_jan, Common.getDarkCellBackground(m));
        }

        // A date with no entries still lists one placeholder row, so entry 0 exists.
        grid(a).findViewById(otherDay).performClick();
        assertEquals("0 Tasks", text(a, R.id.totalTasks));
        assertEquals("No Tasks/Events scheduled for today", entry(a, 0));
        grid(a).findViewById(day).performClick();
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(now.getTime()), text(a, R.id.currentDate));
        assertEquals("1 Task(s)", text(a, R.id.totalTasks));
        assertEquals("1 Event(s)", text(a, R.id.totalEvents));
        // The task is listed before the event.
        assertEquals("Buy milk", entry(a, 0));
        assertEquals("Standup", entry(a, 1));

        // Tapping the event opens its edit screen with its id and fragment number 1.
        tapEntry(a, 1);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateTaskEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(event, edit.getLongExtra("TaskEventID", 0));
        assertEquals(1, edit.getIntExtra("taskEventFragNum", 0));
    }

    @Test
    public void weekStartsOnSundayWhenChosenAndArrowsChangeMonth() {
        // Set before the calendar opens, so the first header becomes "SUN".
        SharedPreferenceUtil.setWeekStartDay(ctx(), Calendar.SUNDAY);
        ContentActivity a = openCalendar();
        tab(a, R.id.monthlyLinkBtn);
        assertEquals("SUN", TestApp.texts(grid(a)).get(3));

        withText(grid(a), ">").performClick();
        // After ">" the selected date is the 1st of the next month, so the expected value is built
        // from day 1; the home month preference is 1-based, hence the + 1.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(title(next), TestApp.texts(grid(a)).get(1));
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(next.getTime()), text(a, R.id.currentDate));
        assertEquals(next.get(Calendar.MONTH) + 1, SharedPreferenceUtil.getHomeMonthPref(ctx()));
        withText(grid(a), "<").performClick();
        assertEquals(title(now), TestApp.texts(grid(a)).get(1));
    }

    @Test
    public void doneEntryStaysClosedAndLongPressOpensThatDay() {
        EventTask done = new EventTask("Paid", "task", today(otherDay, 0, 0), today(otherDay, 0, 0),
                today(otherDay, 0, 0), today(otherDay, 0, 0), "", "", "", "", "No Repeat", 0, "", new Date(), new Date());
        // A tap on an entry with status "1" starts no activity.
        done.setStatus("1");
        new EventTaskDAO(ctx()).create(done);
        ContentActivity a = openCalendar();
        tab(a, R.id.monthlyLinkBtn);
        grid(a).findViewById(otherDay).performClick();
        assertEquals("Paid", entry(a, 0));
        tapEntry(a, 0);
        assertNull(shadowOf(a).getNextStartedActivity());

        // A long press stores start fragment 1 and starts an activity; launched, that intent shows
        // the day view for otherDay with its single task.
        grid(a).findViewById(otherDay).performLongClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(1, SharedPreferenceUtil.getStartFragmentNum(ctx()));
        ContentActivity dayView = TestApp.launch(ContentActivity.class, open);
        assertTrue(shown(dayView) instanceof DayFragment);
        assertEquals(String.valueOf(otherDay), text(dayView, R.id.txtDayNumber));
        assertEquals("1 task planned for today", text(dayView, R.id.txtTasksDay));
    }

    @Test
    public void yearTabShowsTwelveMonthsAndATitleOpensThatMonth() {
        ContentActivity a = openCalendar();
        tab(a, R.id.yearlyLinkBtn);
        assertTrue(shown(a) instanceof YearFragment);
        int year = now.get(Calendar.YEAR);
        assertEquals(String.valueOf(year), text(a, R.id.new_year_pager_tv));
        Calendar month = Calendar.getInstance();
        month.set(year, Calendar.JANUARY, 1);
        for (int m = 1; m <= 12; m++, month.add(Calendar.MONTH, 1)) {
            // The ids newMonth1 to newMonth12 are looked up by name at run time; each grid's first
            // text is its month title.
            int id = a.getResources().getIdentifier("newMonth" + m, "id", a.getPackageName());
            NewCaldroidFragment grid = (NewCaldroidFragment) shown(a).getChildFragmentManager().findFragmentById(id);
            assertEquals(title(month), TestApp.texts(grid.getView()).get(0));
        }

        // The right arrow moves one year on; two left clicks then land on the year before the
        // current one.
        a.findViewById(R.id.new_year_pager_right_arrow).performClick();
        idleSlide();
        assertEquals(String.valueOf(year + 1), text(a, R.id.new_year_pager_tv));
        assertTrue(TestApp.texts(a.findViewById(R.id.newMonth1)).contains("JANUARY " + (year + 1)));
        a.findViewById(R.id.new_year_pager_left_arrow).performClick();
        a.findViewById(R.id.new_year_pager_left_arrow).performClick();
        idleSlide();
        assertEquals(String.valueOf(year - 1), text(a, R.id.new_year_pager_tv));

        // Tapping a month title stores start fragment 2 and starts an activity that opens the
        // month view on that month.
        withText(a.findViewById(R.id.newMonth3), "MARCH " + (year - 1)).performClick();
        assertEquals(2, SharedPreferenceUtil.getStartFragmentNum(ctx()));
        ContentActivity monthView = TestApp.launch(ContentActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(shown(monthView) instanceof MonthFragment);
        assertEquals("MARCH " + (year - 1), TestApp.texts(grid(monthView)).get(1));

        tab(a, R.id.monthlyLinkBtn); // the year's grids leave with the year view
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof NewCaldroidFragment);
        }
    }
}
