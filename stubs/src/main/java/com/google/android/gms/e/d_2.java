// Stand-in for the task failure listener (gms is not served by the registries reached here).
package com.google.android.gms.e;

public interface d_2 {
    void onFailure(Exception e);
}
