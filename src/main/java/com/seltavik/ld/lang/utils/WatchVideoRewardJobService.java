/*
 * Starts a LanguageChangeTask each time the job runs and reports the job finished at once, with no
 * reschedule asked for.
 */
package com.seltavik.ld.lang.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class WatchVideoRewardJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        System.out.println("job service watch start");
        try {
            System.out.println("job service call change method");
            new LanguageChangeTask(getApplicationContext()).execute();
        } catch (Exception ex) {
            System.out.println("job service not work" + ex);
            ex.printStackTrace();
        }
        try {
            // jobFinished is called before the task ends and onStartJob returns false, so the
            // system treats the job as done right away and does not wait for the task.
            jobFinished(params, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
