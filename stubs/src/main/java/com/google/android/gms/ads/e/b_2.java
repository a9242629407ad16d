// Stand-in for the rewarded ad's show callback (ads libraries are not served by the registries
// reached here).
package com.google.android.gms.ads.e;

public abstract class b_2 {
    /** The ad failed to show, with an error code. */
    public abstract void a(int errorCode);

    /** The ad opened. */
    public abstract void a();

    /** The ad closed. */
    public abstract void b();

    /** The user earned the reward. */
    public abstract void c();
}
