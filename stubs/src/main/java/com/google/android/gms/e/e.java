// Stand-in for the task success listener (gms is not served by the registries reached here).
package com.google.android.gms.e;

public interface e {
    void a(Object result);
}
