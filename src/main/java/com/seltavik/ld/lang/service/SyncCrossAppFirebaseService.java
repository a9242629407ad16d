package com.seltavik.ld.lang.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.listener.SyncCallback;
import com.seltavik.ld.lang.utils.AppDatabase;

/**
 * Static callback shared by every enqueued job, so the latest caller's callback is the one
 * notified.
 */
public class SyncCrossAppFirebaseService extends JobIntentService {
    private static SyncCallback listener;

    public static void enqueueSync( Context context, Intent work, SyncCallback callback ) {
        // Assigned before enqueueing, so work that starts at once sees this caller's callback.
        listener = callback;
        // Job id 7651 must stay unique to this service within the app's JobIntentService work.
        enqueueWork( context, SyncCrossAppFirebaseService.class, 7651, work );
    }

    @Override
    public final void onHandleWork( Intent intent ) {
        System.out.println("syncing crossapp");
        // Runs the sync on the thread pool and waits for it, so the job ends only once the sync has.
        try {
            new CrossAppSyncTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR ).get();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    final class CrossAppSyncTask extends AsyncTask< Void, Void, Void > {
        private CrossAppSyncTask() {
        }

        private Void runSync() {
            try {
                long time = ActionBarWithNavigationActivity.prefs.getLong( "sp_cross_app_last_check_time", -1 );
                // Sync again only when the last check is at least a week old
                if ( time != -1 && System.currentTimeMillis() < ( time + ( 1000 * 60 * 60 * 24 * 7 ) ) ) {
                    // Throws if no callback was ever set; the catch below swallows it.
                    listener.onSyncComplete();
                } else {
                    // Initialises the database singleton before the static accessor below is used.
                    AppDatabase.getInstance( SyncCrossAppFirebaseService.this.getApplicationContext() );
                    AppUtils.syncCrossApps( AppDatabase.getCrossAppUsed(), listener );
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Void doInBackground( Void... voids ) {
            return runSync();
        }
    }

}
