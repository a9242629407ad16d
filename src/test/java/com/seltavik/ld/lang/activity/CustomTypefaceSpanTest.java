/*
 * Checks that CustomTypefaceSpan, when it swaps a paint's typeface, fakes with the paint the
 * styles the old typeface had and the new one lacks, and fakes nothing when the new typeface
 * already has them.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTypefaceSpanTest {
    /** Records fake bold, which the host's paint does not keep. */
    static class RecordingPaint extends TextPaint {
        boolean fakeBold;

        @Override
        public void setFakeBoldText(boolean fakeBoldText) {
            fakeBold = fakeBoldText;
        }
    }

    @Test
    public void fakesTheStylesTheNewTypefaceLacks() {
        RecordingPaint paint = new RecordingPaint();
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // The old typeface is bold italic and DEFAULT is neither, so both styles must be faked:
        // fake bold turns on and the text gets a skew of -0.25.
        new CustomTypefaceSpan("sans", Typeface.DEFAULT).updateDrawState(paint);
        assertTrue(paint.fakeBold);
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
        assertSame(Typeface.DEFAULT, paint.getTypeface());

        RecordingPaint plain = new RecordingPaint();
        plain.setTypeface(Typeface.DEFAULT_BOLD);
        // Here the new typeface is as bold as the old one, so no fake bold and no skew are
        // expected; updateMeasureState is held to the same rule as updateDrawState.
        new CustomTypefaceSpan("sans", Typeface.DEFAULT_BOLD).updateMeasureState(plain);
        assertFalse(plain.fakeBold);
        assertEquals(0f, plain.getTextSkewX(), 0f);
    }
}
