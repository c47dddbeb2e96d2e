/*
 * Gson deserializes the "subscription" object into a Subscription, from which callers read the
 * upgrade options; without that key getSubscription() returns null and only BaseResponse's part
 * remains.
 */
package com.elmetia.android.networking.response.subscription;

import com.elmetia.android.model.subscription.Subscription;
import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Body of GET subscription/upgrade_options.json: meta plus the "subscription" object holding the
 * upgrade options.
 */
public class SubscriptionOptionResponse extends BaseResponse {
    @SerializedName("subscription")
    private Subscription subscription;

    public Subscription getSubscription() {
        return subscription;
    }
}
