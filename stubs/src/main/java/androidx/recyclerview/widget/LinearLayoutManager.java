// Stand-in for the support list layout manager (androidx is not served by the registries reached
// here): it only carries the orientation the RecyclerView stand-in lays its rows out in.
package androidx.recyclerview.widget;

import android.widget.LinearLayout;

public class LinearLayoutManager {
    /** Orientation, vertical. */
    public int i_2 = LinearLayout.VERTICAL;
}
