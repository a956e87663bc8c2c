/*
 * Robolectric tests for the task form of CreateTaskEventActivity, opened on tab 2, reusing
 * CreateEventTest's static helpers for opening, typing, clicking, answering dialogs and checking
 * alarms. Each test fills in or seeds a task, saves or deletes it, and checks the toast, the
 * EventTaskDAO row, the scheduled reminder and the return to ContentActivity.
 */
package com.altanor.droid.ecalapp;

import static com.altanor.droid.ecalapp.CreateEventTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.models.EventTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** Task create/edit/delete on CreateTaskEventActivity, tab 2. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {
    /**
     * DAO on the application context, for seeding rows and reading back saved tasks.
     */
    final EventTaskDAO dao = new EventTaskDAO(RuntimeEnvironment.getApplication());

    @Test
    public void savingATaskStoresItAndSetsItsReminder() {
        CreateTaskEventActivity a = open(2, 0);
        View v = a.getWindow().getDecorView();
        // Due three days ahead at 18:30, so the 10-minute default reminder is due at 18:20 that
        // day.
        Date due = at(3, 18, 30);
        set(v, R.id.task_title, "Pay rent");
        set(v, R.id.duedatetv, date(due));
        set(v, R.id.duedatetimetv, time(due));
        click(v, R.id.savebtn);

        assertEquals("Task created successfully.", ShadowToast.getTextOfLatestToast());
        EventTask row = dao.readWhere("title", "Pay rent", "type", "task");
        assertNotNull(row);
        // Only the due day is kept in the end date, at midnight.
        assertEquals(midnight(3), row.getEndDate());
        // Defaults of a new task: life "0", status "0", Normal priority and a 10-minute reminder.
        assertEquals("0", row.getLife());
        assertEquals("0", row.getStatus());
        assertEquals("Normal", row.getPriority());
        assertEquals("10 min", row.getReminderBefore());
        assertOneReminder(row.getTaskEventId(), due, 10 * 60000);
        assertTrue(a.isFinishing());
        assertOpened(a, ContentActivity.class);
    }

    @Test
    public void titleIsRequiredAndNoDueDateMeansAYearAhead() {
        CreateTaskEventActivity a = open(2, 0);
        View v = a.getWindow().getDecorView();
        // An empty title is refused before anything is stored, scheduled or started.
        click(v, R.id.savebtn);
        assertEquals("Task title is mandatory field", ShadowToast.getTextOfLatestToast());
        // Any task row would match these criteria, so null means no task was stored.
        assertNull(dao.readWhere("type", "task", "type", "task"));
        assertTrue(alarms().isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());

        set(v, R.id.task_title, "Someday");
        // Turning the due-date toggle makes the date field unclickable, and the task is then saved
        // with life "1".
        click(v, R.id.duedatetoggle);
        assertFalse(v.findViewById(R.id.duedatetv).isClickable());
        // Taken before saving, so the save time lies just after it.
        long before = System.currentTimeMillis();
        click(v, R.id.savebtn);
        EventTask row = dao.readWhere("title", "Someday", "type", "task");
        assertEquals("1", row.getLife());
        // Expected end date is midnight today plus one year, e.g. a save on 5 Mar 2030 stores 5
        // Mar 2031 00:00.
        Calendar yearAhead = Calendar.getInstance();
        yearAhead.setTime(midnight(0));
        yearAhead.add(Calendar.YEAR, 1);
        assertEquals(yearAhead.getTime(), row.getEndDate());
        // Adding the 10-minute span back gives the time the reminder counts from, which must fall
        // within a minute of the save time plus one year rather than at midnight.
        long trigger = alarms().get(0).getTriggerAtMs() + 10 * 60000;
        yearAhead.setTimeInMillis(before);
        yearAhead.add(Calendar.YEAR, 1);
        assertTrue(Math.abs(trigger - yearAhead.getTimeInMillis()) < 60000);
    }

    @Test
    public void anExistingTaskLoadsUpdatesAndIsDeletedWithItsAlarm() {
        Date due = at(4, 8, 15);
        // Seeded as due four days ahead at 08:15, with High priority, a 1-hour reminder and the
        // note "loan".
        long id = dao.create(new EventTask("Call bank", "task", midnight(0), midnight(4), new Date(),
                due, "0", "High", "1 Hour", "loan", "No Repeat", 0, "", new Date(), new Date()));
        CreateTaskEventActivity a = open(2, id);
        View v = a.getWindow().getDecorView();
        assertEquals("Call bank", ((TextView) v.findViewById(R.id.task_title)).getText().toString());
        assertEquals(date(due), ((TextView) v.findViewById(R.id.duedatetv)).getText().toString());
        assertEquals(time(due), ((TextView) v.findViewById(R.id.duedatetimetv)).getText().toString());
        assertEquals("High", ((Spinner) v.findViewById(R.id.priorityspinner)).getSelectedItem());
        assertEquals("1 Hour", ((Spinner) v.findViewById(R.id.reminderspinner)).getSelectedItem());
        assertEquals("loan", ((TextView) v.findViewById(R.id.task_note)).getText().toString());

        set(v, R.id.task_title, "Call bank again");
        click(v, R.id.savebtn);
        assertEquals("Task updated successfully.", ShadowToast.getTextOfLatestToast());
        EventTask row = dao.readWhere("taskEventId", Long.toString(id), "type", "task");
        assertEquals("Call bank again", row.getTitle());
        assertEquals("High", row.getPriority());
        // 60 * 60000 ms puts the alarm at 07:15 on the due day.
        assertOneReminder(id, due, 60 * 60000);
        assertOpened(a, ContentActivity.class);

        a = open(2, id);
        v = a.getWindow().getDecorView();
        // The task form has its own delete button, shown in edit mode.
        assertEquals(View.VISIBLE, v.findViewById(R.id.deleteTaskBtn).getVisibility());
        click(v, R.id.deleteTaskBtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(dao.readWhere("taskEventId", Long.toString(id), "type", "task"));
        assertOpened(a, ContentActivity.class);
        // Checks that the alarm list is empty once the row is gone.
        assertTrue("a deleted task keeps its reminder alarm", alarms().isEmpty());
    }
}
