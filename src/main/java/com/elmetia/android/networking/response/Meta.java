/*
 * Carries the meta block of a core API response: a status code, nested report counts and feedback
 * objects, and a subscription state string, with SerializedName mapping the snake_case keys that
 * differ from the field names.
 */
package com.elmetia.android.networking.response;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Meta implements Serializable {
    private int status;
    @SerializedName("report_quantities")
    private ReportQuantities reportQuantities;
    private Feedback feedback;
    @SerializedName("subscription_state")
    private String subscriptionState;

    /**
     * Takes the caller's log tag so the debug line shows who read the status; it returns the
     * stored value unchanged, 0 when the JSON had no status.
     */
    public int getStatus(String logTag) {
        Log.d(logTag, "Core API meta status code: " + status);
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ReportQuantities getReportQuantities() {
        return reportQuantities;
    }

    public void setReportQuantities(ReportQuantities reportQuantities) {
        this.reportQuantities = reportQuantities;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

    public String getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(String subscriptionState) {
        this.subscriptionState = subscriptionState;
    }
}
