/*
 * Immutable single-string holder for the hint text, set once by the constructor.
 */
package com.elmetia.android.item;

/**
 * Hint row of a report section; the token is the hint text.
 */
public class TokenHolder {

    private String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
