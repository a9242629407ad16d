package com.seltavik.ld.lang.notificationWod;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The word-of-the-day job (id 1003) that WodScheduler schedules: posts the notification and
 * schedules the next one a day later.
 */
public class WodJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        System.out.println("notification job service start");
        new WodNotificationTask(this).execute();
        // Each run schedules the next, as the job itself does not repeat.
        new WodScheduler(this).schedule();
        // Returning false marks the job finished at return, so the system does not wait for the
        // task.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not retried.
        return false;
    }
}
