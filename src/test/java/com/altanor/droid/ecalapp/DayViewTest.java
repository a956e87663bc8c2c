/*
 * Robolectric tests of the day view: the DayFragment inside ContentActivity, with a list of the
 * month's days and, for the selected day, a header, a task list and an hourly timeline of event
 * blocks. Rows are stored and the calendar is opened through CalendarTestBase helpers. The tests
 * then tap days, task done buttons and blocks. They check the list selection, the stored status
 * and home-day preference, the started intents, and the blocks' layout rules and margins.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.DayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Day view: DayFragment with its day list and the selected day's details. */
@RunWith(RobolectricTestRunner.class)
public class DayViewTest extends CalendarTestBase {
    /**
     * Read once per test instance; every check about today relies on it.
     */
    private final Calendar now = Calendar.getInstance();
    private final int day = now.get(Calendar.DAY_OF_MONTH);
    /**
     * A day of the same month other than today: the previous day, or 2 when today is the 1st, e.g.
     * 15 gives 14.
     */
    private final int otherDay = day == 1 ? 2 : day - 1;

    /** The shown row of day d in the day list. */
    private static View row(ListView days, int d) {
        // The list holds day d at position d - 1, but only shown rows are children, so the first
        // visible position is subtracted, e.g. day 15 with row 10 on top is child 4; a row off
        // screen makes the lookup fail.
        View row = days.getChildAt(d - 1 - days.getFirstVisiblePosition());
        assertEquals(String.valueOf(d), ((TextView) row.findViewById(R.id.txtDay)).getText().toString());
        return row;
    }

    /** The timeline block whose title is title. */
    private static View block(ContentActivity a, String title) {
        // The parent of the matching title view is the block, whose layout params carry its
        // placement.
        return (View) withText(a.findViewById(R.id.relTimelineRoot), title).getParent();
    }

    @Test
    public void todayButtonShowsTodayWithItsTaskAndEvent() {
        // An event from 09:00 to 10:00 and a task, both today, so today's row has data.
        long event = store("Standup", "event", today(0, 9, 0), today(0, 10, 0));
        long task = store("Buy milk", "task", today(0, 0, 0), today(0, 0, 0));
        ContentActivity a = openCalendar();
        // Starts from the yearly tab so the Today button must switch to the day view.
        tab(a, R.id.yearlyLinkBtn);
        bar(a, R.id.btnToday).performClick();
        idleSlide();
        assertTrue(shown(a) instanceof DayFragment);

        ListView days = (ListView) a.findViewById(android.R.id.list);
        assertTrue(((DayData) days.getItemAtPosition(day - 1)).isSelected());
        // Common takes a one-based month, so Calendar's zero-based month is raised by 1.
        int dark = Color.parseColor(Common.getDarkHexColorCode(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)));
        assertEquals(dark, ((ColorDrawable) row(days, day).findViewById(R.id.relDay).getBackground()).getColor());
        // The data marker shows on days with rows and is invisible, keeping its space, on days
        // without.
        assertEquals(View.VISIBLE, row(days, day).findViewById(R.id.imgData).getVisibility());
        assertEquals(View.INVISIBLE, row(days, otherDay).findViewById(R.id.imgData).getVisibility());

        assertEquals(String.valueOf(day), text(a, R.id.txtDayNumber));
        assertEquals(new SimpleDateFormat("MMM").format(now.getTime()).toUpperCase() + ", " + now.get(Calendar.YEAR),
                text(a, R.id.txtMonthYear));
        assertEquals("1 task planned for today", text(a, R.id.txtTasksDay));
        View taskRow = ((ListView) a.findViewById(R.id.lstTasks)).getChildAt(0);
        assertEquals("Buy milk", ((TextView) taskRow.findViewById(R.id.txtTaskTitle)).getText().toString());
        // Marking the task done writes status "1" straight to the stored row.
        taskRow.findViewById(R.id.rdoTaskbutton).performClick();
        assertEquals("1", new EventTaskDAO(ctx()).read(task).getStatus());

        // A long press on the 9 o'clock spacer opens the create screen prefilled with a one-hour
        // slot from 09:00 to 10:00.
        a.findViewById(R.id.linSpacer9).performLongClick();
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateTaskEventActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("09 : 00 AM", create.getStringExtra("startHour"));
        assertEquals("10 : 00 AM", create.getStringExtra("endHour"));
        block(a, "Standup").performClick();
        // Tapping the block opens the event by its stored id.
        assertEquals(event, shadowOf(a).getNextStartedActivity().getLongExtra("TaskEventID", 0));
    }

    @Test
    public void tappingAnotherDayShowsItsTasksAndDoneCanBeUndone() {
        // Two tasks on otherDay and none today, so the opening day reports no tasks.
        long task = store("Pay rent", "task", today(otherDay, 0, 0), today(otherDay, 0, 0));
        store("Call bank", "task", today(otherDay, 0, 0), today(otherDay, 0, 0));
        ContentActivity a = openCalendar();
        ListView days = (ListView) a.findViewById(android.R.id.list);
        assertEquals("No tasks planned for today", text(a, R.id.txtTasksDay));

        // Position and id are both d - 1 for day d.
        days.performItemClick(row(days, otherDay), otherDay - 1, otherDay - 1);
        idleSlide();
        assertEquals(String.valueOf(otherDay), text(a, R.id.txtDayNumber));
        assertEquals("2 tasks planned for today", text(a, R.id.txtTasksDay));
        // The tapped day is saved as the home-day preference and takes over the selection.
        assertEquals(otherDay, SharedPreferenceUtil.getHomeDayPref(ctx()));
        assertTrue(((DayData) days.getItemAtPosition(otherDay - 1)).isSelected());
        assertFalse(((DayData) days.getItemAtPosition(day - 1)).isSelected());
        assertEquals(View.VISIBLE, row(days, otherDay).findViewById(R.id.imgData).getVisibility());

        // The done button toggles: a second tap sets the status back to "0".
        View done = ((ListView) a.findViewById(R.id.lstTasks)).getChildAt(0).findViewById(R.id.rdoTaskbutton);
        done.performClick();
        assertEquals("1", new EventTaskDAO(ctx()).read(task).getStatus());
        done.performClick();
        assertEquals("0", new EventTaskDAO(ctx()).read(task).getStatus());
    }

    @Test
    public void eventBlocksSpanTheirHoursAndOverlapsMoveRight() {
        // Four overlapping events; Standup and Review share the 9 o'clock hour.
        store("Standup", "event", today(0, 9, 0), today(0, 10, 0));
        store("Review", "event", today(0, 9, 30), today(0, 11, 0));
        store("Retro", "event", today(0, 9, 45), today(0, 10, 45));
        store("Demo", "event", today(0, 10, 20), today(0, 10, 40)); // inside Review and Retro
        ContentActivity a = openCalendar();

        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) block(a, "Standup").getLayoutParams();
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) block(a, "Review").getLayoutParams();
        // A block hangs between the dividers of its start and end hours; Review, ending at 11:00,
        // reaches divider 11.
        assertEquals(R.id.drkDivider9, first.getRules()[RelativeLayout.BELOW]);
        assertEquals(R.id.drkDivider10, first.getRules()[RelativeLayout.ABOVE]);
        assertEquals(0, first.leftMargin);
        assertEquals(R.id.drkDivider9, second.getRules()[RelativeLayout.BELOW]);
        assertEquals(R.id.drkDivider11, second.getRules()[RelativeLayout.ABOVE]);
        // Review starts at half past, so it is pushed down about 24 dp, converted by screen
        // density, with 1 px allowed for rounding.
        assertEquals(Math.round(24 * a.getResources().getDisplayMetrics().density), second.topMargin, 1);
        // Each later overlapping block moves another 70 px right: 0, 70, 140, 210; Demo gets the
        // fourth step even though it starts after Standup ends.
        assertEquals(70, second.leftMargin);
        assertEquals(140, ((RelativeLayout.LayoutParams) block(a, "Retro").getLayoutParams()).leftMargin);
        assertEquals(210, ((RelativeLayout.LayoutParams) block(a, "Demo").getLayoutParams()).leftMargin);
    }
}
