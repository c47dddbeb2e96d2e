/*
 * Wraps the cart's disclaimer. The JSON key disclaimer_text holds an object, which Gson maps into
 * a Disclaimer rather than into text.
 */
package com.elmetia.android.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartMetadata implements Serializable {


    @SerializedName("disclaimer_text")
    private Disclaimer disclaimer;

    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }
}
