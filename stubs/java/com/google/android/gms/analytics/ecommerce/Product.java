package com.google.android.gms.analytics.ecommerce;

/**
 * Stand-in for the Google Analytics ecommerce product: the values the app sets, nothing sent.
 */
public class Product {

    /**
     * Each setter ignores its value and only returns this, while the library's Product keeps the
     * values.
     */
    public Product setId(String id) {
        return this;
    }

    public Product setName(String name) {
        return this;
    }

    public Product setVariant(String variant) {
        return this;
    }

    public Product setCategory(String category) {
        return this;
    }

    public Product setQuantity(int quantity) {
        return this;
    }

    public Product setPrice(double price) {
        return this;
    }
}
