// Stand-in for Picasso's load callback (Picasso needs support-library packages no registry reached
// here serves, so it has a stand-in).
package com.squareup.picasso;

public abstract class e {
    /** The image loaded. */
    public abstract void a();

    /** The image failed to load. */
    public abstract void b();
}
