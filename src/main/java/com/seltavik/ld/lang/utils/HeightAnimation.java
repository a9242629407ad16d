/*
 * Animates a view's layout height from one value to another by writing the interpolated height
 * into its LayoutParams on each frame and requesting a new layout.
 */
package com.seltavik.ld.lang.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    private float fromHeight;
    private boolean expand = true;
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;
    private float toHeight;
    private View view;

    public HeightAnimation(View view, float fromHeight, float toHeight, boolean expand) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.expand = expand;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = this.view.getLayoutParams();
        // The height moves linearly from fromHeight to toHeight and is truncated to an int: from 0
        // to 200 at interpolatedTime 0.25 gives 50.
        params.height = (int) (this.fromHeight + (this.toHeight - this.fromHeight) * interpolatedTime);
        this.view.requestLayout();
    }
}
