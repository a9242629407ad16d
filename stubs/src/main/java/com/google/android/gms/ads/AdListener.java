// Stand-in for the ads listener (ads libraries are not served by the registries reached here): the
// InterstitialAd stand-in reports to it.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was clicked; the stand-in never reports it. */
    public void b() {
    }

    /** The ad was opened. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
