/*
 * Turns a reminder alarm into a notification. It reads the title, reminder span, occurrence time
 * and event id from the intent extras, and posts a notification whose tap opens ContentActivity
 * with that id and time. The event id is also the notification id, so a later alarm for the same
 * id replaces the shown notification instead of adding another.
 */
package com.altanor.droid.ReminderService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.caldroid.R;
import com.altanor.droid.ecalapp.ContentActivity;

public class AlarmReceiver extends BroadcastReceiver {
    private static int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title");
        String reminderTime = bundle.getString("reminderTime");
        String repeatTime = bundle.getString("repeatTime");
        long viewDateMili = bundle.getLong("StartDateTime");
        // A missing EventID counts as 0, so such alarms share request code and notification id 0.
        long EventID = bundle.getLong("EventID", 0);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(context, ContentActivity.class);
        notificationIntent.putExtra("fromNotification", true);
        notificationIntent.putExtra("notEventId", EventID);
        notificationIntent.putExtra("viewMilli", viewDateMili);
        // NEW_TASK lets an activity start from a receiver's context; CLEAR_TOP brings back an open
        // ContentActivity by closing the screens above it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The event id is the request code, so each item's notification keeps its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) EventID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Collapsed and expanded text both read title, then " in ", then reminderTime. The sound
        // plays only on the first alert for this id.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Acme Calender")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title + " in " + reminderTime))
                        .setContentText(title + " in " + reminderTime)
                        .setSound(alarmSound)
                        .setOnlyAlertOnce(true);


        mBuilder.setContentIntent(contentIntent);
        // Tapping the notification opens ContentActivity and removes the notification.
        mBuilder.setAutoCancel(true);
        // The long id is cast to int to serve as the notification id.
        mNotificationManager.notify((int) EventID, mBuilder.build());
    }
}
