/*
 * Holds a feature line's name, its icon resource and whether its top divider is shown; all three
 * are fixed in the constructor.
 */
package com.elmetia.android.item;

/**
 * One feature line of a plan on the V2 upgrade screen. The count is the drawable resource id of
 * the tick or cross; enabled shows the line's top divider.
 */
public class FlagRecord {

    private boolean enabled;
    private String name;
    private int count;

    public FlagRecord(boolean enabled, String name, int count) {
        this.enabled = enabled;
        this.name = name;
        this.count = count;
    }

    /**
     * Named getEnabled, not isEnabled, so callers must use this exact name.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
