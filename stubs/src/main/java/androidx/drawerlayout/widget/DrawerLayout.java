// Stand-in for the drawer layout (androidx is not served by the registries reached here): a
// FrameLayout that keeps the lock mode it is given.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private int lockMode;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerLockMode(int lockMode) {
        // Only stored; unlike the library's, no drawer opens or closes.
        this.lockMode = lockMode;
    }
}
