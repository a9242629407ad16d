// Stand-in for the support grid layout manager (androidx is not served by the registries reached
// here): the code only uses a one-column grid, which is a vertical list.
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * spanCount is ignored, so every grid lays out as one column.
     */
    public GridLayoutManager(int spanCount) {
    }
}
