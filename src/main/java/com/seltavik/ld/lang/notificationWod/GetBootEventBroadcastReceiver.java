/*
 * Re-arms the word-of-the-day notification and the reward job after the device boots. Nothing
 * happens unless the broadcast action is ACTION_BOOT_COMPLETED. If the "sp_show_wod_notification"
 * preference is on (default true), WodScheduler is run again. If "job_schedule_change_target_lang"
 * is set, a RewardJobScheduler is created with a delay based on when the last video was watched.
 */
package com.seltavik.ld.lang.notificationWod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.seltavik.ld.lang.utils.RewardJobScheduler;

import java.util.Calendar;

public class GetBootEventBroadcastReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time =&gt; " + cal.getTime());
        String formattedDate = cal.get(Calendar.HOUR)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
        System.out.println(formattedDate);

        if (intent.getAction()!=null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
           if(prefs.getBoolean("sp_show_wod_notification",true)) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                   // This resets the flag that WodScheduler.schedule reads, so the first job after
                   // boot waits only until the configured time of day instead of a full interval.
                   prefsEditor.putBoolean("wod_call_for_first_time",true).apply();
               }
               new WodScheduler(context).schedule();
           }
           else
               System.out.println("Alarm service gets Stopped");

            if(prefs.getBoolean("job_schedule_change_target_lang",false))
            {
                System.out.println("job service after reboot");
                // With the default of 0, the current time is far past the window, so the fixed
                // 120000 ms delay is chosen.
                long lastWatchTime = prefs.getLong("last_date_vedio_watch_target_language_id",0);
                if(System.currentTimeMillis()>= lastWatchTime +172800000L) {
                    new RewardJobScheduler(120000, context);
                }
                else {
                    long currentTimeMillis = System.currentTimeMillis();
                    long result = currentTimeMillis-lastWatchTime;
                    // The delay is the rest of the window, for example 172800000 - 100000000 =
                    // 72800000 ms when the last watch was 100000000 ms ago.
                    long left = 172800000-result;
                    System.out.println("job serviced1 - " + currentTimeMillis + "d2 - " + lastWatchTime + " = " + result + "left time" + left);
                    new RewardJobScheduler(left, context);
                }
            }

        }
    }
}
