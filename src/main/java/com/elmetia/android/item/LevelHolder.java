/*
 * Holds the current step of the rating prompt; unlike most rows it has a setter, so one instance
 * can be moved to another step in place.
 */
package com.elmetia.android.item;

/**
 * The in-report prompt that asks for a rating. The level is the prompt's step: 0 asks whether the
 * user enjoys the app, 1 asks for a store review and 2 asks for feedback.
 */
public class LevelHolder {

    private int level;

    public LevelHolder(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * No range check: a value outside 0 to 2 is stored as given.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
