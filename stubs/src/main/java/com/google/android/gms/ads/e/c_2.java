// Stand-in for the rewarded ad's load callback (ads libraries are not served by the registries
// reached here).
package com.google.android.gms.ads.e;

public abstract class c_2 {
    /** The ad loaded. */
    public abstract void a();

    /** The ad failed to load. */
    public abstract void b();
}
