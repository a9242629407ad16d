// Stand-in for the interstitial ad (ads libraries are not served by the registries reached here). It
// never fills on its own: a load ends in onAdFailedToLoad unless a test sets testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    /** Test hook: while true, new ads load; otherwise each load fails with no fill (code 3). */
    public static boolean testFill = false;

    public final State a = new State();
    private AdListener listener = new AdListener();

    /** Makes the ad and starts loading it; the result arrives on the main looper. */
    public InterstitialAd(Context context) {
        // Loads on construction, whereas the library's ad loads only on loadAd.
        new Handler(context.getMainLooper()).post(() -> {
            if (testFill) {
                a.loaded = true;
                listener.d();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public class State {
        boolean loaded;

        /** Whether the ad is loaded. */
        public boolean a() {
            return loaded;
        }

        /** Shows the loaded ad: it opens, and closes when the user leaves it. */
        public void c() {
            if (loaded) {
                loaded = false;
                listener.c();
                listener.a();
            }
        }
    }
}
