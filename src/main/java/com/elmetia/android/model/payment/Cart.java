/*
 * Holds a billed cart that Gson builds from JSON: the product list, the billed total and billing
 * date as raw strings, and metadata whose disclaimer carries plan and legal-link details. The
 * getters and setters only store and return values. Nothing is parsed or checked, so a missing key
 * leaves its field null.
 */
package com.elmetia.android.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Cart implements Serializable {


    private List<Product> products;


    /**
     * The total is kept as the string sent in the JSON and is never parsed as a number here.
     */
    @SerializedName("total_amount_billed")
    private String totalAmountBilled;


    @SerializedName("billing_date")
    private String billingDate;


    @SerializedName("cart_metadata")
    private CartMetadata cartMetadata;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getTotalAmountBilled() {
        return totalAmountBilled;
    }

    public void setTotalAmountBilled(String totalAmountBilled) {
        this.totalAmountBilled = totalAmountBilled;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public CartMetadata getCartMetadata() {
        return cartMetadata;
    }

    public void setCartMetadata(CartMetadata cartMetadata) {
        this.cartMetadata = cartMetadata;
    }
}
