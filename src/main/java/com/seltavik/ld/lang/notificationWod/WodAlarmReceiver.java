package com.seltavik.ld.lang.notificationWod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily word-of-the-day alarm (request code 1009) that WodScheduler sets before Lollipop; the
 * alarm repeats by itself, so it only posts the notification.
 */
public class WodAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Prints 0 when the intent carries no alarmId.
        System.out.println("notification alarm receiver " + intent.getIntExtra("alarmId", 0));
        // Nothing is rescheduled here, unlike the job service.
        new WodNotificationTask(context).execute();
    }
}
