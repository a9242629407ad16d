/*
 * Keeps a count that rises by 50 for each nonzero result and falls by 20, never below zero.
 */
package com.seltavik.ld.lang.utils;

public final class StepCounter {
    public int count = 0;

    public final float increase(int result) {
        if (result != 0) {
            this.count += 50;
        }
        return this.count;
    }

    public final int decrease() {
        // A count of 15 drops to 0, not -5.
        this.count = this.count > 20 ? this.count - 20 : 0;
        return this.count;
    }
}
