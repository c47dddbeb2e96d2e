/*
 * Holds the checkout outcome from the success key, exposed as isSuccessful; a missing key reads as
 * false.
 */
package com.elmetia.android.networking.response.payment;

import java.io.Serializable;

public class CheckoutResponse implements Serializable {
    private boolean success;

    public boolean isSuccessful() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
