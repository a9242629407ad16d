/*
 * Checks three score helpers by tracing their running totals one step at a time.
 */
package com.seltavik.ld.lang.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoringTest {
    @Test
    public void scoreCounterAddsPointsPerTypeAndNothingForOthers() {
        ScoreCounter counter = new ScoreCounter();
        // Types 1, 2 and 3 add 100, 75 and 50, and type 7 adds nothing.
        assertEquals(100, counter.addScore(1));
        assertEquals(175, counter.addScore(2));
        assertEquals(225, counter.addScore(3));
        assertEquals(225, counter.addScore(7));
        assertEquals(225, counter.getScore());
    }

    @Test
    public void scoreTrackerDecaysByTenPercentAndScalesByResult() {
        ScoreTracker tracker = new ScoreTracker();
        assertEquals(0f, tracker.decay(), 0f);
        assertEquals(30f, tracker.addScore(0, 3), 0.001f);
        // From 30, addScore(5, 3) reaches 330, and decay then takes 10% off: 330 becomes 297.
        assertEquals(330f, tracker.addScore(5, 3), 0.001f);
        assertEquals(297f, tracker.decay(), 0.001f);
    }

    @Test
    public void stepCounterGrowsOnResultAndFloorsAtZero() {
        StepCounter counter = new StepCounter();
        assertEquals(0f, counter.increase(0), 0f);
        assertEquals(50f, counter.increase(1), 0f);
        // Each decrease takes 20 off: 50, 30, 10, and then it floors at 0.
        assertEquals(30, counter.decrease());
        assertEquals(10, counter.decrease());
        assertEquals(0, counter.decrease());
    }
}
