/*
 * Wraps a ViewPager, its first child, so that touches anywhere in the container drive the pager
 * and pages may draw outside the pager's bounds. onFinishInflate finds the pager and registers
 * this object with it, onSizeChanged keeps the container centre, and onTouchEvent forwards each
 * gesture shifted to begin at that centre.
 */
package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout implements ViewPager.f {
    boolean scrolling = false;
    private ViewPager viewPager;
    private Point centerPoint = new Point();
    private Point touchPoint = new Point();

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onFinishInflate() {
        try {
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener( this );
        } catch (Exception ex) {
            // A missing first child and a child of another type both end here.
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getX();
            touchPoint.y = (int) ev.getY();
        }
        // Every event in a gesture is moved by the offset of its down event, so a press at (10,
        // 40) in a 200 by 100 container arrives at (100, 50) and later moves keep their distance
        // from it.
        ev.offsetLocation(centerPoint.x - touchPoint.x, centerPoint.y - touchPoint.y);
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public void a(int position, float positionOffset) {
        if (scrolling) invalidate();
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void b(int state) {
        // scrolling is true for any state but 0, and while it holds, a redraws the container on
        // each call.
        scrolling = (state != 0);
    }
}
