// Stand-in for androidx.viewpager.widget.ViewPager, which no registry reached here serves: a plain
// view group that keeps the page-change listener it is given. Only the members the app calls.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    /** The listener set last; paging code reports scrolls and state changes to it. */
    public f listener;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(f listener) {
        // Only stored; this stub never calls it itself.
        this.listener = listener;
    }

    /** Page-change listener: a(position, offset) on scroll, a(position) on select, b(state) on state change. */
    public interface f {
        void a(int position, float positionOffset);

        void a(int position);

        void b(int state);
    }
}
