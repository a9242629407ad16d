/*
 * Schedules WatchVideoRewardJobService to run once after a given delay, using the fixed job id
 * 1005, so a new scheduling replaces one that is still pending.
 */
package com.seltavik.ld.lang.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public final class RewardJobScheduler {
    private Context context;

    public RewardJobScheduler(long delay, Context context) {
        this.context = context;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(1005, new ComponentName(context, WatchVideoRewardJobService.class));
        builder.setMinimumLatency(delay);
        // The deadline falls two minutes after the earliest start: a delay of 60000 ms lets the
        // job run between 60 s and 180 s.
        builder.setOverrideDeadline(delay + 120000L);
        JobInfo jobInfo = builder.build();
        System.out.println(" job service  schedule " + jobInfo.getId());
        jobScheduler.schedule(jobInfo);
    }
}
