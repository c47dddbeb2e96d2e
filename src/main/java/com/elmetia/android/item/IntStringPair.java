/*
 * Pairs an integer score with its text; both are set once in the constructor and have getters
 * only, so the pair never changes afterwards.
 */
package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Spam score row of a phone report: the score (code) and its description (label). Serializable
 * because it travels inside ReportData.
 */
public class IntStringPair implements Serializable {

    private int code;
    private String label;

    public IntStringPair(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
