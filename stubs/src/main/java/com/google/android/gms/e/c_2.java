// Stand-in for the task completion listener (gms is not served by the registries reached here).
package com.google.android.gms.e;

public interface c_2<T> {
    void onComplete(h<T> task);
}
