/*
 * Gson fills the two fields below from their JSON keys and the getters return them as read, so a
 * key missing from the body leaves its field null, next to whatever BaseResponse reads.
 */
package com.elmetia.android.networking.response.payment;

import com.elmetia.android.networking.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of POST payments/google_payment.json: meta (its subscription_state tells the new plan
 * state), the "checkout_response" and the "errors" messages of a refused payment.
 */
public class PaymentResponse extends BaseResponse {
    @SerializedName("checkout_response")
    private CheckoutResponse checkoutResponse;
    @SerializedName("errors")
    private List<String> errors;

    public CheckoutResponse getCheckoutResponse() {
        return checkoutResponse;
    }

    public List<String> getErrors() {
        return errors;
    }
}
