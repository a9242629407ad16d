/*
 * Schedules the next word-of-the-day trigger, or cancels it when the "sp_show_wod_notification"
 * preference is off. On Lollipop and later, a one-shot job with id 1003 runs WodJobService; older
 * devices get a daily repeating RTC alarm that broadcasts to WodAlarmReceiver. schedule() uses the
 * "wod_call_for_first_time" flag once: that call waits until the configured time of day, and later
 * calls wait a full interval. Both paths write "enableNotification" as true when cancelling and
 * false when the alarm is set.
 */
package com.seltavik.ld.lang.notificationWod;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

public final class WodScheduler {
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
    private final long intervalMillis;
    /**
     * This is set only in schedule(), before scheduleJob reads it, and only scheduleJob uses it.
     */
    private boolean firstCall = false;
	private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;



    public WodScheduler(Context ctx) {
        intervalMillis = 86400000L;
        this.context = ctx;
        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

	private void scheduleAlarm() {
		alarmManager = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
		Intent intentAlarm = new Intent( context, WodAlarmReceiver.class );
        intentAlarm.putExtra("alarmId",1009);
		// Request code 1009 with the same receiver intent yields a matching PendingIntent, which
		// is what lets cancel remove an alarm set by an earlier call.
		alarmIntent = PendingIntent.getBroadcast( context, /* request code */1009, intentAlarm, 0 );
        if (!prefs.getBoolean("sp_show_wod_notification", true)) {
            prefsEditor.putBoolean("enableNotification", true);
            prefsEditor.commit();
            alarmManager.cancel(alarmIntent);
        }
        else {
        	Calendar calendar = Calendar.getInstance();
            // The configured hour and minute default to 7:00. The date stays today unless that
            // time has already passed.
            calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("wod_set_time_in_hours", 7));
            calendar.set(Calendar.MINUTE, prefs.getInt("wod_set_time_in_min", 0));
		calendar.set(Calendar.SECOND, 0);

		/*  If the calendar's scheduled time has passed, factor in one
		 * 	day.
		 */
		if ( System.currentTimeMillis() > calendar.getTimeInMillis() )
			calendar.add( Calendar.DAY_OF_MONTH, 1 );

		/* Arrange repeating alarms every day. */
		alarmManager.setRepeating( AlarmManager.RTC, calendar.getTimeInMillis(), intervalMillis, alarmIntent );
        System.out.println(" notification alarm manager");

            prefsEditor.putBoolean("enableNotification", false);
            prefsEditor.commit();
        }
	}
	
	private void scheduleJob() {
		JobScheduler jobScheduler = ( JobScheduler ) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
		ComponentName jobService = new ComponentName( context, WodJobService.class );

        JobInfo.Builder jobBuilder = new JobInfo.Builder( 1003, jobService );
        long millisUntilWod;
        // Only the first call after the flag is set aims at the configured time. Later calls delay
        // by the full 86400000 ms, counted from when the job is scheduled, not from the configured
        // time.
        if(firstCall) {
            millisUntilWod= getMillisUntilWod();
        }
        else {
            millisUntilWod = intervalMillis;
        }
        if (!prefs.getBoolean("sp_show_wod_notification", true)) {
            prefsEditor.putBoolean("enableNotification", true);
            prefsEditor.commit();
            if(jobScheduler!=null){
                jobScheduler.cancel(1003);
                System.out.println("notification job scheduler chancel ");
            }
        }else {
        	/* Runs the WodJobService once the delay has passed, at most two minutes later. */
        jobBuilder.setMinimumLatency( millisUntilWod );
        // The job may run anywhere from the delay up to 120000 ms after it.
        jobBuilder.setOverrideDeadline(millisUntilWod+120000L);
        JobInfo wodJobInfo = jobBuilder.build();
        System.out.println("notification job scheduler "+wodJobInfo.getId()+"-"+millisUntilWod);
		jobScheduler.schedule( wodJobInfo );
    }
}

	/**
	 * Returns the time until the next configured hour and minute. For example, at 09:30 with a
	 * 07:00 setting, the target moves to tomorrow at 07:00, so the result is 77400000 ms.
	 */
	private long getMillisUntilWod() {
	    Calendar cal = Calendar.getInstance();
		cal.setTime( new Date( System.currentTimeMillis() ) );
        cal.set(Calendar.HOUR_OF_DAY, prefs.getInt("wod_set_time_in_hours", 7));
        cal.set(Calendar.MINUTE, prefs.getInt("wod_set_time_in_min", 0));
		cal.set(Calendar.SECOND, 0);
		if ( System.currentTimeMillis() > cal.getTimeInMillis() )
			cal.add( Calendar.DAY_OF_MONTH, 1 );
		long diff = cal.getTimeInMillis() - System.currentTimeMillis();
		System.out.println("Date: " + cal.getTime() + " -- " + cal.getTimeInMillis() + "--" + System.currentTimeMillis() +" diff " + diff);
		return diff;
	}
	
	public void schedule() {

        // The flag defaults to true, so the very first schedule on a fresh install also counts as
        // a first call. Clearing it here makes later calls use the full interval.
        if(prefs.getBoolean("wod_call_for_first_time",true)) {
            firstCall = true;
            prefsEditor.putBoolean("wod_call_for_first_time",false);
            prefsEditor.apply();
        }
        // The job path is taken from Lollipop on, because JobScheduler is not available below that
        // level.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			scheduleJob();
		else
			scheduleAlarm();
    }
	
}
