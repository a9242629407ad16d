package com.seltavik.ld.lang.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Custom type face span
 * {@link #updateDrawState(TextPaint)}
 * and {@link #updateMeasureState(TextPaint)} methods
 * are overridden to set the type face passed in the constructor.
 */
public final class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * constructor
     * @param family family
     * @param type Typeface object
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    /**
     * Apply typeface
     * @param paint Paint instance
     * @param tf Font typeface
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as style 0, so nothing is faked.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the old paint had but the new typeface lacks are faked: e.g. old BOLD|ITALIC
        // with a plain typeface sets both fake bold and a -0.25 skew.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
