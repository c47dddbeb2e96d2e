package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for the Google Analytics ecommerce product action: the values the app sets, nothing
 * sent.
 */
public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    /**
     * The action and every later setter value are ignored.
     */
    public ProductAction(String action) {
    }

    public ProductAction setTransactionId(String transactionId) {
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return this;
    }
}
