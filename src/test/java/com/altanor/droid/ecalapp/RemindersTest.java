/*
 * Writes entries through EventTaskDAO, then drives each step by hand, since Robolectric's shadows
 * record alarms, started services and activities instead of running them. The test fires the
 * recorded alarm, idles the main looper, builds the recorded service and launches the recorded
 * activity intent. Alarms are told apart by the component and EventID extra of their saved intent.
 */
package com.altanor.droid.ecalapp;

import static com.altanor.droid.ecalapp.CreateEventTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.ReminderService.AlarmReceiver;
import com.altanor.droid.ReminderService.MyStartServiceReceiver;
import com.altanor.droid.ReminderService.NotifyService;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.EventTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import calendarbackend.CalendarBackend;

/** Reminders: repeating alarm -> MyStartServiceReceiver -> NotifyService -> AlarmReceiver -> notification tap; delete cancels. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lists the scheduled alarms and fires them by hand.
     */
    final ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * The intent inside an alarm's PendingIntent; its component shows which receiver the alarm
     * targets.
     */
    static Intent sent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * The end-date argument is due's day with hour and minute zeroed, so its seconds and
     * milliseconds still come from due; the end-time argument is due itself.
     */
    EventTask task(String title, Date due, String reminder) {
        Calendar day = Calendar.getInstance();
        day.setTime(due);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        return new EventTask(title, "task", midnight(0), day.getTime(), new Date(), due, "0", "Normal",
                reminder, "", "No Repeat", 0, "", new Date(), new Date());
    }

    @Test
    public void remindersRunFromTheRepeatingAlarmToTheNotificationTap() throws Exception {
        CalendarBackend backend = TestApp.startBackend();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // device registration, in line
        try {
            checkReminders();
        } finally {
            backend.stop();
        }
    }

    void checkReminders() throws Exception {
        // These preferences and the static isFirstRun flag are set before the launch, and the
        // assertions after it expect exactly one scheduled alarm.
        SharedPreferenceUtil.setFirstTimePref(app, false);
        SharedPreferenceUtil.setFirstTimeMonthYearPref(app, new SimpleDateFormat("MMM-yyyy").format(new Date()));
        ReflectionHelpers.setStaticField(ContentActivity.class, "isFirstRun", true);
        EventTaskDAO dao = new EventTaskDAO(app);
        long gym = dao.create(new EventTask("Gym", "event", midnight(1), midnight(1), at(1, 7, 0),
                at(1, 8, 0), "0", "0", "30 min", "", "Every Day", 0, "", new Date(), new Date()));
        long standup = dao.create(new EventTask("Standup", "event", midnight(1), midnight(1), at(1, 9, 0),
                at(1, 9, 15), "0", "0", "5 min", "", "Every Weekday", 0, "MON,WED,", new Date(), new Date()));
        // One hour ago: Over and Missed are already past and have no alarm in the expected list.
        Date past = new Date(System.currentTimeMillis() - 3600000);
        dao.create(new EventTask("Over", "event", past, past, past, past, "0", "0", "1 min", "", "No Repeat",
                0, "", new Date(), new Date()));
        long bills = dao.create(task("Pay bills", at(3, 9, 0), "1 Hour"));
        // Tax return, with its "1 Day" reminder, is also absent from the expected alarms.
        dao.create(task("Tax return", at(10, 9, 0), "1 Day"));
        dao.create(task("Missed", past, "1 min"));

        TestApp.launch(ContentActivity.class, new Intent(app, ContentActivity.class));
        assertEquals(1, am.getScheduledAlarms().size());
        ScheduledAlarm repeating = am.getScheduledAlarms().get(0);
        // 20 * 60000 ms is a 20-minute interval.
        assertEquals(20 * 60000, repeating.getIntervalMs());
        assertEquals(MyStartServiceReceiver.class.getName(), sent(repeating).getComponent().getClassName());

        am.fireAlarm(repeating);
        // Idling lets the receiver run; it starts NotifyService, which Robolectric only records,
        // so the test builds and starts it itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifyService.class, service).create().startCommand(0, 1);

        // one per item, at its nearest occurrence still due, as "id@trigger"
        List<String> expected = new ArrayList<String>();
        // Gym's trigger is its 07:00 start minus the 30 minutes of its "30 min" reminder.
        expected.add(gym + "@" + (at(1, 7, 0).getTime() - 30 * 60000));
        Calendar c = Calendar.getInstance();
        c.setTime(at(1, 9, 0));
        // Standup repeats on MON and WED, so the loop steps one day at a time to the first Monday
        // or Wednesday; the alarm is 5 minutes before 09:00 that day.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        expected.add(standup + "@" + (c.getTimeInMillis() - 5 * 60000));
        expected.add(bills + "@" + (at(3, 9, 0).getTime() - 60 * 60000));
        List<String> actual = new ArrayList<String>();
        ScheduledAlarm billsAlarm = null;
        for (ScheduledAlarm alarm : am.getScheduledAlarms()) {
            // Only alarms aimed at AlarmReceiver count, which leaves out the repeating one;
            // billsAlarm keeps the one whose EventID is bills.
            if (sent(alarm).getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                long id = sent(alarm).getLongExtra("EventID", -1);
                actual.add(id + "@" + alarm.getTriggerAtMs());
                billsAlarm = id == bills ? alarm : billsAlarm;
            }
        }
        // Both lists are sorted so the order the service scheduled in does not matter.
        Collections.sort(expected);
        Collections.sort(actual);
        assertEquals(expected, actual);

        am.fireAlarm(billsAlarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the entry id cast to int; its text joins the title and reminder.
        Notification shown = shadowOf(nm).getNotification((int) bills);
        assertEquals("Pay bills in 1 Hour", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        TestApp.launch(tap);
        Calendar due = Calendar.getInstance();
        due.setTime(at(3, 9, 0));
        // Launching the tap intent stored the due date as the home day, the 1-based month and the
        // year.
        assertEquals(due.get(Calendar.DAY_OF_MONTH), SharedPreferenceUtil.getHomeDayPref(app));
        assertEquals(due.get(Calendar.MONTH) + 1, SharedPreferenceUtil.getHomeMonthPref(app));
        assertEquals(due.get(Calendar.YEAR), SharedPreferenceUtil.getHomeYearPref(app));

        // deleting an event from its edit screen cancels the alarm the service set
        View v = open(1, gym).getWindow().getDecorView();
        click(v, R.id.deletebtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once the delete is confirmed, no alarm may still carry gym's EventID; -1 stands for
        // alarms without one.
        for (ScheduledAlarm alarm : am.getScheduledAlarms()) {
            assertNotEquals(gym, sent(alarm).getLongExtra("EventID", -1));
        }
    }
}
