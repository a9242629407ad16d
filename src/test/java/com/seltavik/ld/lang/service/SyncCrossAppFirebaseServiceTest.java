/*
 * Checks SyncCrossAppFirebaseService, which writes the apps added by AppDatabase.addCrossAppUsed
 * to the "cross_app_used" Firestore collection when sp_cross_app_last_check_time is old enough.
 * The sync is reached three ways: enqueueSync with a callback, a HomeActivity start, and
 * onHandleWork called directly. Where AsyncTask work is captured in a queue, the test runs it
 * itself. That lets it see whether each caller waits for the sync to finish.
 */
package com.seltavik.ld.lang.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.firestore.ad;
import com.google.firebase.firestore.y;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.model.CrossAppUsed;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SyncCrossAppFirebaseServiceTest {
    /**
     * One day in milliseconds. The tests set the last check 8 days back, beyond the week within
     * which the sync is skipped.
     */
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    /**
     * Written by the callback thread and read after the latch's await, which makes the write
     * visible to the test thread.
     */
    private Thread callbackThread;

    @Before
    public void setUp() {
        AppDatabase.database = null;
        LanguageHelper.database = null;
        prefs.edit().putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        // Points the static prefs handle at the same file the test writes, so code reading it sees
        // these values.
        ActionBarWithNavigationActivity.prefs = prefs;
        LanguageHelper.createDatabases(context);
    }

    private static ArrayList<String> syncedIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Collects a string from each document read back for "cross_app_used". The tests match
        // these strings against the app ids they added.
        for (y doc : com.google.firebase.firestore.l.a().a("cross_app_used").a(ad.a).d()) {
            ids.add(doc.a());
        }
        return ids;
    }

    @Test
    public void checkOlderThanAWeekSyncsUsedAppsAndCallsTheCallerBack() throws Exception {
        // Eight days back is past the one-week window, so the sync is due.
        long lastCheck = System.currentTimeMillis() - 8 * DAY;
        AppDatabase.addCrossAppUsed(new CrossAppUsed(42, "Quiz", "market://quiz"));
        prefs.edit().putLong("sp_cross_app_last_check_time", lastCheck).commit();
        CountDownLatch done = new CountDownLatch(1);
        SyncCrossAppFirebaseService.enqueueSync(context, new Intent(), () -> {
            callbackThread = Thread.currentThread();
            done.countDown();
        });
        // Idles the main looper so anything the enqueue posted there runs; the await below then
        // waits up to 10 s for the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The callback must not run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), callbackThread);
        assertTrue(syncedIds().contains("42"));
        // A finished sync stores a newer check time than the one set above.
        assertTrue(prefs.getLong("sp_cross_app_last_check_time", -1) > lastCheck);
    }

    // The sync task is queued and run here, so each home screen's sync has ended before the next
    @Test
    public void homeScreenSendsTheUsedAppsAndNotAgainWithinTheWeek() throws Exception {
        // AsyncTask work is captured instead of run, so each iteration runs the home screen's sync
        // before the next home screen starts.
        LinkedBlockingQueue<Runnable> work = new LinkedBlockingQueue<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        for (int appId = 43; appId <= 44; appId++) {
            AppDatabase.addCrossAppUsed(new CrossAppUsed(appId, "Quiz", "market://quiz"));
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to 10 s for the sync that HomeActivity queued, then runs it on this thread.
            work.poll(10, TimeUnit.SECONDS).run();
        }
        assertTrue(syncedIds().contains("43"));
        // The first sync stamped the check time, so the second home screen, still within the week,
        // sends nothing and app 44 stays unsent.
        assertFalse(syncedIds().contains("44"));
    }

    @Test
    public void workEndsOnlyOnceItsSyncHasRun() throws Exception {
        LinkedBlockingQueue<Runnable> work = new LinkedBlockingQueue<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        AppDatabase.addCrossAppUsed(new CrossAppUsed(45, "Quiz", "market://quiz"));
        SyncCrossAppFirebaseService service = Robolectric.setupService(SyncCrossAppFirebaseService.class);
        // onHandleWork runs on a thread of its own because it must block until the queued sync has
        // run.
        Thread job = new Thread(() -> service.onHandleWork(new Intent()));
        job.start();
        Runnable sync = work.poll(10, TimeUnit.SECONDS);
        // After 500 ms the thread must still be waiting, since the sync has not run yet.
        job.join(500);
        assertTrue(job.isAlive());
        sync.run();
        // Running the sync releases onHandleWork, which must then return within 10 s.
        job.join(10000);
        assertFalse(job.isAlive());
        assertTrue(syncedIds().contains("45"));
    }
}
