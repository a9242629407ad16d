/*
 * Keeps a running score that grows with each result and shrinks by ten percent per decay.
 */
package com.seltavik.ld.lang.utils;

public final class ScoreTracker {
    public float score = 0.0f;

    public final float decay() {
        if (this.score > 0.0f) {
            this.score = this.score - (float) (this.score * 0.1d);
        }
        return this.score;
    }

    public final float addScore(int result, int boxesCollected) {
        float toAdd = boxesCollected * 10;
        if (result != 0) {
            // A nonzero result scales the points: 3 boxes with result 2 give 30 / 2 * 50 = 750,
            // while result 0 gives 30.
            toAdd = (toAdd / result) * 50.0f;
        }
        this.score += toAdd;
        return this.score;
    }
}
