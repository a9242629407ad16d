// Stand-in for the ad request builder (ads libraries are not served by the registries reached here).
// The ad stand-ins serve nothing, so the request carries nothing: the builder is its own request.
package com.google.android.gms.ads.d_2;

import android.os.Bundle;

public class a_2 {
    /** Adds network extras. */
    public a_2 a(Class<?> adapterClass, Bundle extras) {
        return this;
    }

    /** Builds the request. */
    public a_2 a() {
        return this;
    }
}
