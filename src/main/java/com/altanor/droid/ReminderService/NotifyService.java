/*
 * Sets one reminder alarm per task or event id due in the coming days. Each start gathers tasks
 * whose endDate falls from today 00:00 to the end of the day seven days ahead, plus the event
 * occurrences on those days. For each item it works out the due time, subtracts the reminder span,
 * and sets an AlarmManager wakeup that broadcasts to AlarmReceiver. The id is the PendingIntent
 * request code, so a later run replaces earlier alarms for the same id.
 */
package com.altanor.droid.ReminderService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altanor.droid.DAO.EventDataViewDAO;
import com.altanor.droid.common.Common;
import com.altanor.droid.models.EventDataView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifyService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar calStart = Calendar.getInstance();
        calStart.set(Calendar.HOUR_OF_DAY, 00);
        calStart.set(Calendar.MINUTE, 00);
        calStart.set(Calendar.SECOND, 00);
        calStart.set(Calendar.MILLISECOND, 00);


        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.DAY_OF_MONTH,7);
        calEnd.set(Calendar.HOUR_OF_DAY, 23);
        calEnd.set(Calendar.MINUTE, 59);
        calEnd.set(Calendar.SECOND, 59);
        // getEventViewList only uses the day of each bound, so it scans eight days: today and the
        // seven after it.
        calEnd.set(Calendar.MILLISECOND, 998);

        EventDataViewDAO eventTaskViewDAO = new EventDataViewDAO(this);
        List<EventDataView> eventTaskViewList = new ArrayList<EventDataView>();
        eventTaskViewList.addAll(eventTaskViewDAO.readAllTasksWhereBetween("endDate", Long.toString(calStart.getTimeInMillis()), Long.toString(calEnd.getTimeInMillis())));
        eventTaskViewList.addAll(eventTaskViewDAO.getEventViewList(getApplicationContext(), calStart, calEnd));
        Calendar calRemainderTime = Calendar.getInstance();
        Calendar RemainderTime = Calendar.getInstance();
        // Occurrences come in date order, so the first one still due is the nearest.
        Set<Long> scheduledIds = new HashSet<Long>();
        for (EventDataView item : eventTaskViewList) {
            // An event is due on its occurrence day at startTime's hour and minute. For example,
            // viewDate 5 March with startTime 10:30 gives 5 March 10:30.
            if (item.getType().equalsIgnoreCase("event")) {
                calRemainderTime.setTime(item.getViewDate());
                RemainderTime.setTime(item.getStartTime());
                calRemainderTime.set(calRemainderTime.get(Calendar.YEAR), calRemainderTime.get(Calendar.MONTH), calRemainderTime.get(Calendar.DAY_OF_MONTH), RemainderTime.get(Calendar.HOUR_OF_DAY), RemainderTime.get(Calendar.MINUTE));
                // Past occurrences are skipped here; a reminder time that already passed is
                // skipped below.
                if (calRemainderTime.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    continue;
                }
            } else {
                // A task is due on its endDate's day at endTime's hour and minute. Seconds and
                // milliseconds stay as endDate had them.
                calRemainderTime.setTime(item.getEndDate());
                RemainderTime.setTime(item.getEndTime());
                calRemainderTime.set(calRemainderTime.get(Calendar.YEAR), calRemainderTime.get(Calendar.MONTH), calRemainderTime.get(Calendar.DAY_OF_MONTH), RemainderTime.get(Calendar.HOUR_OF_DAY), RemainderTime.get(Calendar.MINUTE));
                if (calRemainderTime.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    continue;
                }
            }
            // The id is recorded before the reminder-time check. So if the nearest occurrence's
            // reminder time has already passed, no later occurrence of that id is scheduled in
            // this run. Tasks come before events in the list.
            if (!scheduledIds.add(item.getTaskEventFullId())) {
                continue;
            }


            // The reminder time is the due time minus the reminder span. For example, a 10:00 due
            // time with a 15-minute span gives 09:45. One that already passed is not set again, as
            // AlarmManager would fire it straight away on every run of this service.
            calRemainderTime.setTime(new Date(calRemainderTime.getTimeInMillis() - Common.getReminderTimeSpan(item.getReminderBefore())));
            if (calRemainderTime.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                continue;
            }


            // These extras are the ones AlarmReceiver reads.
            Intent alarmintent = new Intent(this, AlarmReceiver.class);
            alarmintent.putExtra("title", item.getTitle());
            alarmintent.putExtra("reminderTime", item.getReminderBefore());
            alarmintent.putExtra("repeatTime", item.getRecurringType());
            // For events this is the occurrence day at 00:00, for tasks the stored endDate.
            // AlarmReceiver hands it to ContentActivity as viewMilli.
            if (item.getType().equalsIgnoreCase("event")) {
                alarmintent.putExtra("StartDateTime", item.getViewDate().getTime());
            } else {
                alarmintent.putExtra("StartDateTime", item.getEndDate().getTime());
            }
            alarmintent.putExtra("EventID", item.getTaskEventFullId());


            // With the same request code, FLAG_UPDATE_CURRENT reuses the existing PendingIntent
            // and gives it the new extras.
            PendingIntent sender = PendingIntent.getBroadcast(this, (int) item.getTaskEventFullId(), alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);


            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);


            // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep. Setting an
            // equal PendingIntent again replaces its earlier alarm.
            am.set(AlarmManager.RTC_WAKEUP, calRemainderTime.getTimeInMillis(), sender);


        }


        // START_STICKY asks the system to restart the service after it is killed, which runs this
        // scheduling again. The intent argument is never read.
        return Service.START_STICKY;
    }
}
