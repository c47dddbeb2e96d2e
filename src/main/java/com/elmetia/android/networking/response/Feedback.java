/*
 * Serializable holder for a feedback flag and a satisfied string, read from JSON keys equal to the
 * field names because neither carries a SerializedName annotation.
 */
package com.elmetia.android.networking.response;

import java.io.Serializable;

public class Feedback implements Serializable {
    private boolean feedback;
    private String satisfied;

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public String getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(String satisfied) {
        this.satisfied = satisfied;
    }
}
