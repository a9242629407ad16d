/*
 * Checks the word-of-the-day path. WodScheduler arms job 1003 from the chosen time, or cancels it
 * when the notification is switched off. WodJobService posts notification 100, built from the
 * day's word. The notification's tap intent opens SplashActivity, which forwards to WordActivity.
 * setUp writes preferences, then builds the databases and runs AsyncTask work inline. The expected
 * text comes from LanguageHelper.getWordOfTheDay with the same category and language that setUp
 * stores.
 */
package com.seltavik.ld.lang.notificationWod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.activity.WordActivity;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    private final JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @Before
    public void setUp() {
        // The static database handles are cleared so the calls below open new ones under this
        // test's files directory instead of reusing a handle from an earlier test.
        AppDatabase.database = null;
        LanguageHelper.database = null;
        // These values are committed before createDatabases runs, so the databases are built under
        // the files directory and the word of the day is drawn from Greetings.
        prefs.edit().putString("mainDBextractionPath", context.getFilesDir() + "/")
                .putString("base_language_name", "English").putInt("target_language_id", 2)
                .putString("wordOfTheDayCategoryName", "Greetings").commit();
        LanguageHelper.createDatabases(context);
        LanguageHelper.getInstance(context);
        // Inline AsyncTask work means the job's notification exists once onStartJob returns and
        // the looper has been idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private JobInfo pending(int id) {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getId() == id) return job;
        }
        return null;
    }

    @Test
    public void firstScheduleWaitsForChosenTimeThenOneDay() {
        prefs.edit().putInt("wod_set_time_in_hours", 9).putInt("wod_set_time_in_min", 30).commit();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        // A 9:30 that has already passed today moves to tomorrow. At 10:00 the target is 23.5 h
        // away; at 08:00 it is 1.5 h away.
        if (at.getTimeInMillis() < System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 1);
        long expected = at.getTimeInMillis() - System.currentTimeMillis();

        new WodScheduler(context).schedule();
        // The 5000 ms tolerance absorbs the clock moving between this computation and the schedule
        // call.
        assertEquals(expected, pending(1003).getMinLatencyMillis(), 5000);
        // A second schedule call, made while the first job is still pending, must use a fixed
        // 86,400,000 ms (24 h) latency instead of the time-of-day delay.
        new WodScheduler(context).schedule();
        assertEquals(86400000L, pending(1003).getMinLatencyMillis());
    }

    @Test
    public void turningNotificationOffCancelsJob() {
        new WodScheduler(context).schedule();
        // Turning the preference off and scheduling again must remove the job armed by the first
        // call.
        prefs.edit().putBoolean("sp_show_wod_notification", false).commit();
        new WodScheduler(context).schedule();
        assertNull(pending(1003));
    }

    /**
     * Starts the job with null parameters and idles the main looper so anything it posted runs. It
     * then returns notification id 100 from the shadow manager, or null if none was posted.
     */
    private Notification runJob() {
        Robolectric.setupService(WodJobService.class).onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    @Test
    public void jobPostsWordOfTheDayThatOpensSplash() {
        WordItem word = LanguageHelper.getWordOfTheDay("Greetings", "English", "");
        Notification notification = runJob();

        // This fills the seeded template "'@' is called '#' in $!": @ becomes the word, # the
        // translation and $ Macedonian. The job must also re-arm job 1003 after posting.
        assertEquals("'" + word.wordName + "' is called '" + word.translation + "' in Macedonian!",
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromWod", false));
        assertEquals(word.wordName, intent.getStringExtra("wordName"));
        assertEquals(word.wordId, intent.getIntExtra("wordId", 0));
        assertNotNull(pending(1003));
        // Building SplashActivity with the tap intent and reading its next started activity checks
        // the forwarding. WordActivity must then take its title from the forwarded word name.
        Intent open = shadowOf(Robolectric.buildActivity(SplashActivity.class, intent).setup().get()).getNextStartedActivity();
        assertEquals("Word of the day - " + word.wordName, Robolectric.buildActivity(WordActivity.class, open).setup().get().getTitle().toString());
    }

    @Test
    public void withoutTemplateUsesEnglishFallback() {
        AppDatabase.getInstance(context);
        // Deleting the seeded template row forces the built-in text. Its expected value differs
        // from the template by having two spaces before the language name.
        AppDatabase.database.delete("string_values", "key = ?", new String[]{"lblWodNotificationMessage"});
        WordItem word = LanguageHelper.getWordOfTheDay("Greetings", "English", "");

        assertEquals("'" + word.wordName + "' is called '" + word.translation + "' in  Macedonian!",
                runJob().extras.getString(Notification.EXTRA_TEXT));
    }
}
