// Stand-in for the rewarded ad (ads libraries are not served by the registries reached here). It
// never fills on its own: a load ends in the failure callback unless a test sets testFill.
package com.google.android.gms.ads.e;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class a_2 {
    /** Test hook: while true, loads succeed; otherwise each load fails. */
    public static boolean testFill = false;

    public final State a = new State();
    private final Handler handler;

    /**
     * The ad unit id is ignored here.
     */
    public a_2(Context context, String adUnitId) {
        handler = new Handler(context.getMainLooper());
    }

    /** Loads the ad; the result arrives on the main looper: c_2.a() loaded, c_2.b() failed. */
    public void a(com.google.android.gms.ads.d_2.a_2 request, c_2 callback) {
        handler.post(() -> {
            if (testFill) {
                a.loaded = true;
                callback.a();
            } else {
                callback.b();
            }
        });
    }

    /** Shows the ad as a full view would: opened, reward earned, closed. Not loaded: failed to show (2). */
    public void a(Activity activity, b_2 callback) {
        if (!a.loaded) {
            callback.a(2);
            return;
        }
        a.loaded = false;
        callback.a();
        callback.c();
        callback.b();
    }

    public static class State {
        boolean loaded;

        /** Whether the ad is loaded and not yet shown. */
        public boolean a() {
            return loaded;
        }
    }
}
