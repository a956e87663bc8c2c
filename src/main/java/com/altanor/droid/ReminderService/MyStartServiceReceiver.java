package com.altanor.droid.ReminderService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by ContentActivity's repeating alarm. Each firing starts NotifyService, which schedules
 * the reminders of the coming week again.
 */
public class MyStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NotifyService.class);
        context.startService(service);
    }
}
