/*
 * Immutable two-string value where order matters: getFirst returns the first constructor argument
 * and getSecond the second.
 */
package com.elmetia.android.item;

/**
 * Collapsible FAQ row: the question (first) and its answer (second).
 */
public class StringPair {

    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
