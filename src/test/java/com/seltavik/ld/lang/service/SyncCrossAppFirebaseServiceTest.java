package com.seltavik.ld.lang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.firestore.ad;
import com.google.firebase.firestore.y;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.model.CrossAppUsed;
import com.seltavik.ld.lang.utils.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SyncCrossAppFirebaseServiceTest {
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    private Thread callbackThread;

    @Before
    public void setUp() {
        AppDatabase.database = null;
        prefs.edit().putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        ActionBarWithNavigationActivity.prefs = prefs;
        AppDatabase.getInstance(context);
        AppDatabase.createCrossAppTables();
    }

    // Enqueues the sync for one used app and waits for the callback; the ids of the synced apps
    private ArrayList<String> sync(int appId, long lastCheck) throws InterruptedException {
        AppDatabase.addCrossAppUsed(new CrossAppUsed(appId, "Quiz", "market://quiz"));
        prefs.edit().putLong("sp_cross_app_last_check_time", lastCheck).commit();
        CountDownLatch done = new CountDownLatch(1);
        SyncCrossAppFirebaseService.enqueueSync(context, new Intent(), () -> {
            callbackThread = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), callbackThread);
        ArrayList<String> ids = new ArrayList<>();
        for (y doc : com.google.firebase.firestore.l.a().a("cross_app_used").a(ad.a).d()) {
            ids.add(doc.a());
        }
        return ids;
    }

    @Test
    public void checkWithinAWeekOnlyCallsBack() throws Exception {
        long lastCheck = System.currentTimeMillis() - DAY;
        assertFalse(sync(41, lastCheck).contains("41"));
        assertEquals(lastCheck, prefs.getLong("sp_cross_app_last_check_time", -1));
    }

    @Test
    public void checkOlderThanAWeekSyncsUsedApps() throws Exception {
        long lastCheck = System.currentTimeMillis() - 8 * DAY;
        assertTrue(sync(42, lastCheck).contains("42"));
        assertTrue(prefs.getLong("sp_cross_app_last_check_time", -1) > lastCheck);
    }
}
