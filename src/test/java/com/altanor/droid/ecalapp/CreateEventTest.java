/*
 * Robolectric tests that drive CreateTaskEventActivity's event form and its shared screen shell
 * through its views, then check the toasts, the EventTaskDAO rows, the AlarmManager alarms and the
 * next started activity. The static helpers open the screen with the intent extras the app uses,
 * build exact dates and the text the form fields hold, click views and dialog buttons, and read
 * the scheduled alarms; CreateTaskTest imports them too. Every helper that clicks also idles the
 * main looper, because clicks post toasts, dialogs and fragment changes there, and the tests
 * assert only after that work has run. Each test opens its own activity, so no screen state
 * carries over between tests.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.ReminderService.AlarmReceiver;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.EventTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Event create/edit/delete and the create screen shell on CreateTaskEventActivity. */
@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {
    /**
     * The confirmation message every leave action must show, compared in full against the latest
     * alert dialog.
     */
    static final String LEAVE = "All the unsaved data will be lost. Are you sure you want to continue?";
    /**
     * Application context used by the helpers and the preference calls.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * DAO on the same application, used to seed rows and to read back what the screen saved.
     */
    final EventTaskDAO dao = new EventTaskDAO(ctx);

    /** Opens the create screen as the app does: tab 1 (event) or 2 (task), and the id to edit. */
    static CreateTaskEventActivity open(int tab, long id) {
        // Tab 1 shows the event form and 2 the task form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTaskEventActivity.class)
                .putExtra("taskEventFragNum", tab);
        // The id extra is only added when positive, so open(tab, 0) puts the screen in create mode
        // and a stored id puts it in edit mode.
        if (id > 0) {
            intent.putExtra("TaskEventID", id);
        }
        return TestApp.launch(CreateTaskEventActivity.class, intent);
    }

    /** Today plus days, at hour:minute. */
    static Date at(int days, int hour, int minute) {
        // Starts from now, so results move with the run date; day overflow rolls into the next
        // month, e.g. at(1, 10, 0) on 31 Jan gives 1 Feb 10:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so dates compare exactly with stored values and
        // alarm trigger times.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Midnight of today plus days, the value the DAO rows hold as start and end dates.
     */
    static Date midnight(int days) {
        return at(days, 0, 0);
    }

    static String date(Date d) {
        // Default-locale text as typed into the date fields, e.g. 1 Jan 2030 gives "1 Jan, 2030".
        return new SimpleDateFormat("d MMM, yyyy").format(d);
    }

    static String time(Date d) {
        // Twelve-hour text with a spaced colon, e.g. 13:05 gives "01 : 05 PM", the form the time
        // fields show.
        return new SimpleDateFormat("hh : mm a").format(d);
    }

    /**
     * Sets a field's text directly, bypassing its picker; the screen reads the text back when
     * saving.
     */
    static void set(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then runs everything posted to the main looper, so toasts, dialogs and fragment
     * changes exist before the test asserts.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses button, a DialogInterface.BUTTON_* constant, on the newest alert dialog, then idles
     * so its listener's work finishes; a dialog must have been shown first.
     */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alarms currently scheduled on the application's AlarmManager, read from its Robolectric
     * shadow.
     */
    static List<ScheduledAlarm> alarms() {
        Context ctx = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Checks the one alarm: to AlarmReceiver for the id, due the reminder span before start. */
    static void assertOneReminder(long id, Date start, long spanMs) {
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Due time is start minus span, e.g. a 10:00 start with a 10-minute span triggers at
        // 09:50.
        assertEquals(start.getTime() - spanMs, alarm.getTriggerAtMs());
        // The saved intent of the alarm's PendingIntent shows where it fires; -1 as the default
        // makes a missing EventID extra fail.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals(id, sent.getLongExtra("EventID", -1));
    }

    /**
     * The shadow hands out each started intent once, so a second call sees only later starts.
     */
    static void assertOpened(android.app.Activity from, Class<?> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(target.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savingAnEventStoresItAndSetsItsReminder() {
        // Creates an event tomorrow 10:00 to 11:00 with untouched spinners, then checks the row,
        // the reminder and the hand-over to ContentActivity.
        CreateTaskEventActivity a = open(1, 0);
        View v = a.getWindow().getDecorView();
        Date start = at(1, 10, 0);
        set(v, R.id.event_title, "Dentist");
        set(v, R.id.fromdatetv, date(start));
        set(v, R.id.fromtimetv, time(start));
        set(v, R.id.todatetv, date(start));
        set(v, R.id.totimetv, time(at(1, 11, 0)));
        click(v, R.id.savebtn);

        assertEquals("Event created successfully.", ShadowToast.getTextOfLatestToast());
        EventTask row = dao.readWhere("title", "Dentist", "type", "event");
        assertNotNull(row);
        // Start and end dates are stored as midnight; the hour is kept elsewhere in the row, as
        // the alarm check shows.
        assertEquals(midnight(1), row.getStartDate());
        assertEquals(midnight(1), row.getEndDate());
        // Untouched spinners save their first choices: no repeat and a 10-minute reminder.
        assertEquals("No Repeat", row.getRecurringType());
        assertEquals("10 min", row.getReminderBefore());
        // 10 * 60000 ms is the 10-minute span, so the alarm is due at 09:50 tomorrow.
        assertOneReminder(row.getTaskEventId(), start, 10 * 60000);
        assertTrue(a.isFinishing());
        assertOpened(a, ContentActivity.class);
    }

    @Test
    public void invalidEventsAreRefusedWithAToast() {
        CreateTaskEventActivity a = open(1, 0);
        View v = a.getWindow().getDecorView();
        // Saving an empty form fails on the title first.
        click(v, R.id.savebtn);
        assertEquals("Event title is required", ShadowToast.getTextOfLatestToast().trim());

        set(v, R.id.event_title, "Standup");
        ((Spinner) v.findViewById(R.id.repeatspinner)).setSelection(3);
        // Idling lets the spinner's selection listener run; choice 3 reveals the weekday row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.radiolayout).getVisibility());
        click(v, R.id.savebtn);
        // A repeat that needs weekdays is refused while none is checked.
        assertEquals("Please select atleast 1 weekday to repeat the event", ShadowToast.getTextOfLatestToast());

        // With Monday checked, the end (08:00) is set an hour before the start (09:00) on the same
        // day, so the date-order check fires next.
        click(v, R.id.mon);
        set(v, R.id.fromdatetv, date(at(2, 9, 0)));
        set(v, R.id.fromtimetv, time(at(2, 9, 0)));
        set(v, R.id.todatetv, date(at(2, 8, 0)));
        set(v, R.id.totimetv, time(at(2, 8, 0)));
        click(v, R.id.savebtn);
        assertEquals("Start date cannot be greater than end date", ShadowToast.getTextOfLatestToast().trim());

        // Any event row would match these criteria, so null means none of the refused saves stored
        // anything.
        assertNull(dao.readWhere("type", "event", "type", "event"));
        assertTrue(alarms().isEmpty());
        // The screen stays open and starts nothing after a refused save.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anExistingEventLoadsUpdatesAndIsDeletedWithItsAlarm() {
        Date start = at(2, 9, 0);
        // Seeds an event two days ahead, 09:00 to 09:30, repeating on Monday and Wednesday with a
        // 15-minute reminder.
        long id = dao.create(new EventTask("Standup", "event", midnight(2), midnight(2), start,
                at(2, 9, 30), "0", "0", "15 min", "daily sync", "Every Weekday", 0, "MON,WED,",
                new Date(), new Date()));
        CreateTaskEventActivity a = open(1, id);
        View v = a.getWindow().getDecorView();
        assertEquals("Standup", ((TextView) v.findViewById(R.id.event_title)).getText().toString());
        assertEquals(date(start), ((TextView) v.findViewById(R.id.fromdatetv)).getText().toString());
        assertEquals(time(start), ((TextView) v.findViewById(R.id.fromtimetv)).getText().toString());
        // Stored text values are matched back to spinner choices.
        assertEquals("Every Weekday", ((Spinner) v.findViewById(R.id.repeatspinner)).getSelectedItem());
        assertEquals("15 min", ((Spinner) v.findViewById(R.id.reminderspinner)).getSelectedItem());
        // A stored weekday list shows the weekday row and checks each listed day.
        assertEquals(View.VISIBLE, v.findViewById(R.id.radiolayout).getVisibility());
        assertTrue(((CompoundButton) v.findViewById(R.id.mon)).isChecked());
        assertTrue(((CompoundButton) v.findViewById(R.id.wed)).isChecked());
        assertFalse(((CompoundButton) v.findViewById(R.id.sun)).isChecked());

        set(v, R.id.event_title, "Standup moved");
        click(v, R.id.savebtn);
        assertEquals("Event updated successfully.", ShadowToast.getTextOfLatestToast());
        EventTask row = dao.readWhere("taskEventId", Long.toString(id), "type", "event");
        assertEquals("Standup moved", row.getTitle());
        // The weekday string survives an update unchanged, trailing comma included.
        assertEquals("MON,WED,", row.getRepeatWeekdays());
        // 15 * 60000 ms puts the alarm at 08:45 on the event's day.
        assertOneReminder(id, start, 15 * 60000);
        assertOpened(a, ContentActivity.class);

        // Reopened in edit mode to delete, since the earlier activity is finishing.
        a = open(1, id);
        v = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.deletebtn).getVisibility());
        click(v, R.id.deletebtn);
        // Confirming removes the row and leaves no alarm scheduled.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(dao.readWhere("taskEventId", Long.toString(id), "type", "event"));
        assertTrue(alarms().isEmpty());
        assertOpened(a, ContentActivity.class);
    }

    // The create screen shell

    @Test
    public void tabsSwitchBetweenTheEventAndTaskForms() {
        // The event tab starts with the event fragment attached.
        CreateTaskEventActivity a = open(1, 0);
        View v = a.getWindow().getDecorView();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("eventFragment"));
        assertNotNull(v.findViewById(R.id.event_title));

        // The task tab replaces the event fragment, so the event title view leaves the view
        // hierarchy altogether.
        click(v, R.id.tasktabbtn);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("eventFragment"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("taskFragment"));
        assertTrue(v.findViewById(R.id.task_title).isShown());
        assertNull(v.findViewById(R.id.event_title));

        click(v, R.id.eventtabbtn);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("taskFragment"));
        assertTrue(v.findViewById(R.id.event_title).isShown());
    }

    /** The dialog of the picker shown under tag, after the screen was recreated. */
    static Object picker(ActivityController<CreateTaskEventActivity> c, String tag) {
        // Recreation builds a new activity instance that c.get() returns, so callers must fetch
        // views again; tag must name a picker shown before the call, or the lookup yields null.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aRecreatedScreenKeepsItsFormTabAndOpenPicker() {
        // Built through a controller rather than open() so the test can recreate the activity.
        ActivityController<CreateTaskEventActivity> c = Robolectric.buildActivity(CreateTaskEventActivity.class,
                new Intent(ctx, CreateTaskEventActivity.class).putExtra("taskEventFragNum", 1)).setup();
        View v = c.get().getWindow().getDecorView();
        set(v, R.id.event_title, "Dentist");
        set(v, R.id.fromdatetv, "1 Jan, 2030");
        // Opens the end-time picker, which is then recreated along with the screen.
        click(v, R.id.totimetv);
        TimePickerDialog time = (TimePickerDialog) picker(c, "timePicker");
        v = c.get().getWindow().getDecorView();
        assertEquals("Dentist", ((TextView) v.findViewById(R.id.event_title)).getText().toString());
        assertEquals("1 Jan, 2030", ((TextView) v.findViewById(R.id.fromdatetv)).getText().toString());
        // 13:05 is chosen, and the field shows it in twelve-hour form.
        time.updateTime(13, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("01 : 05 PM", ((TextView) v.findViewById(R.id.totimetv)).getText().toString());

        click(v, R.id.tasktabbtn);
        set(v, R.id.task_title, "Pay rent");
        click(v, R.id.duedatetv);
        DatePickerDialog day = (DatePickerDialog) picker(c, "datePicker");
        v = c.get().getWindow().getDecorView();
        assertEquals("Pay rent", ((TextView) v.findViewById(R.id.task_title)).getText().toString());
        // The task tab's white icon shows the task tab stayed selected across recreation.
        assertEquals(R.drawable.task_white, CalendarTestBase.image(v.findViewById(R.id.tasktabbtn)));
        // Calendar months are zero-based constants, so JANUARY with day 2 gives 2 Jan 2030; the
        // due field shows the day as two digits.
        day.updateDate(2030, Calendar.JANUARY, 2);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02 Jan, 2030", ((TextView) v.findViewById(R.id.duedatetv)).getText().toString());
    }

    @Test
    public void headerButtonsAskBeforeOpeningTheirView() {
        // Daily, monthly and yearly header buttons; confirming on button i should leave the start
        // view number at i + 1, e.g. monthly gives 2.
        int[] buttons = {R.id.dailyLinkBtn1, R.id.monthlyLinkBtn1, R.id.yearlyLinkBtn1};
        for (int i = 0; i < 3; i++) {
            // A fresh screen each round, since confirming leaves the previous one.
            CreateTaskEventActivity a = open(1, 0);
            View v = a.getWindow().getDecorView();
            // Reset to 0 so both the cancel and the confirm outcome are visible.
            SharedPreferenceUtil.setStartFragmentNum(ctx, 0);
            click(v, buttons[i]);
            assertEquals(LEAVE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Cancelling starts nothing and keeps the stored number.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(0, SharedPreferenceUtil.getStartFragmentNum(ctx));

            click(v, buttons[i]);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertOpened(a, ContentActivity.class);
            assertEquals(i + 1, SharedPreferenceUtil.getStartFragmentNum(ctx));
        }
    }

    @Test
    public void actionBarHomeAndTodayAskBeforeLeaving() {
        // Opened on the task tab; the leave prompt shows there too.
        CreateTaskEventActivity a = open(2, 0);
        // Home and Today sit in the action bar's custom view, not in the content.
        View bar = a.getSupportActionBar().getCustomView();
        click(bar, R.id.btnHome);
        assertEquals(LEAVE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(bar, R.id.btnHome);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertOpened(a, HomeActivity.class);
        assertTrue(a.isFinishing());

        a = open(2, 0);
        // Preset to 3 so the test sees Today write 1, the same number the daily header button
        // writes.
        SharedPreferenceUtil.setStartFragmentNum(ctx, 3);
        click(a.getSupportActionBar().getCustomView(), R.id.btnToday);
        assertEquals(LEAVE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertOpened(a, ContentActivity.class);
        assertEquals(1, SharedPreferenceUtil.getStartFragmentNum(ctx));
        assertTrue(a.isFinishing());
    }
}
