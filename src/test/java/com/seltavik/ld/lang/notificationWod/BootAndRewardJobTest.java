/*
 * Checks the boot receiver and the video-reward job service against the same shared preferences
 * file they read. The boot broadcast goes through the context, and the main looper is idled so the
 * receiver has run before the pending jobs are read. The reward job is started directly, with its
 * AsyncTask work forced inline. Jobs are looked up by id through pending, which returns null when
 * none matches.
 */
package com.seltavik.ld.lang.notificationWod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.seltavik.ld.lang.utils.WatchVideoRewardJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BootAndRewardJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE; the file name must match the one the receiver and the job
     * service read.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    private final JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    private JobInfo pending(int id) {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getId() == id) return job;
        }
        return null;
    }

    @Test
    public void bootIgnoresOtherActions() {
        // The receiver is called directly with a non-boot action, which must leave the scheduler
        // with no pending job.
        new GetBootEventBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void bootReArmsWodAndRemainingRewardTime() {
        // The last watch is 36,000,000 ms (10 h) ago. The expected 136,800,000 ms (38 h) latency
        // below means job 1005 is re-armed for what is left of a 172,800,000 ms (48 h) span from
        // that watch, not for the whole span.
        prefs.edit().putBoolean("job_schedule_change_target_lang", true)
                .putLong("last_date_vedio_watch_target_language_id", System.currentTimeMillis() - 36000000L).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is posted to the main looper; idling it runs the receiver before the
        // asserts read the scheduler.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(pending(1003));
        // The 5000 ms tolerance covers the clock moving between writing the timestamp and the
        // receiver scheduling the job.
        assertEquals(136800000L, pending(1005).getMinLatencyMillis(), 5000);
    }

    @Test
    public void rewardJobMarksTrialOverOnce() {
        // AsyncTask work then runs on the calling thread, so onStartJob's preference writes are
        // visible as soon as it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.edit().putBoolean("job_schedule_change_target_lang", true).commit();
        WatchVideoRewardJobService job = Robolectric.setupService(WatchVideoRewardJobService.class);
        // A null JobParameters is passed. The asserts require the run to set the trial-over flag
        // and clear job_schedule_change_target_lang.
        job.onStartJob(null);
        assertTrue(prefs.getBoolean("vedio_watch_tril_for_traget_lang_over", false));
        assertFalse(prefs.getBoolean("job_schedule_change_target_lang", true));

        // With the schedule-change flag now false, a second run must leave the reset trial-over
        // flag false, so the flag is set only once.
        prefs.edit().putBoolean("vedio_watch_tril_for_traget_lang_over", false).commit();
        job.onStartJob(null);
        assertFalse(prefs.getBoolean("vedio_watch_tril_for_traget_lang_over", false));
    }
}
