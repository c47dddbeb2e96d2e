/*
 * Holds a single title string, set in the constructor and read through getKey; it has no setter.
 */
package com.elmetia.android.item;

/**
 * Sub-header row of a report section; the key is its title.
 */
public class KeyHolder {

    private String key;

    public KeyHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
