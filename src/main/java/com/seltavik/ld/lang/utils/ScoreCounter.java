package com.seltavik.ld.lang.utils;

/**
 * Keeps a running score. addScore adds 100, 75 or 50 for types 1, 2 or 3 and returns the new
 * total, while any other type adds nothing.
 */
public final class ScoreCounter {

    private int score;

    public ScoreCounter() {
        this.score = 0;
    }

    public final int getScore() {
        // A negative total is reset to 0 when it is read.
        if (score < 0) {
            score = 0;
        }
        return score;
    }

    public final int addScore(int scoreType) {

        int score = 0;
        if (scoreType == 1) {

            score = 100;

        } else if (scoreType == 2) {

            score = 75;

        } else if (scoreType == 3) {

            score = 50;

        }
        return this.score += score;

    }
}
