/*
 * Holds one string from the mobile_free_people_search JSON key, exposed as a subscription plan
 * name and null when the key is absent.
 */
package com.elmetia.android.networking.response.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FastForward implements Serializable {
    @SerializedName("mobile_free_people_search")
    private String subscriptionPlanName;

    public String getSubscriptionPlanName() {
        return subscriptionPlanName;
    }

    public void setSubscriptionPlanName(String subscriptionPlanName) {
        this.subscriptionPlanName = subscriptionPlanName;
    }
}
