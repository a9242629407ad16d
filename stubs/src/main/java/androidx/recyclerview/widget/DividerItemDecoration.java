// Stand-in for the support divider decoration (androidx is not served by the registries reached
// here): the RecyclerView stand-in takes it but draws no dividers.
package androidx.recyclerview.widget;

import android.content.Context;

public class DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
    }
}
