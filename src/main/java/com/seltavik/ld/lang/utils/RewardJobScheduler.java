package com.seltavik.ld.lang.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.io.PrintStream;

/**
 * Schedules the reward job with fixed id 1005. Scheduling again replaces any pending job with the
 * same id.
 */
public final class RewardJobScheduler {
    private Context context;

    public RewardJobScheduler(long delay, Context context2) {
        this.context = context2;
        JobScheduler jobScheduler = (JobScheduler) context2.getSystemService("jobscheduler");
        JobInfo.Builder builder = new JobInfo.Builder(1005, new ComponentName(context2, WatchVideoRewardJobService.class));
        builder.setMinimumLatency(delay);
        // The job may run between delay and delay plus 2 minutes. For example, a delay of 60000 ms
        // gives a window of 60 to 180 seconds.
        builder.setOverrideDeadline(delay + 120000L);
        JobInfo jobInfo = builder.build();
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append(" job service  schedule ");
        sb.append(jobInfo.getId());
        printStream.println(sb.toString());
        jobScheduler.schedule(jobInfo);
    }
}
