/*
 * Pairs the phone query that was searched with the results returned for it; both come from JSON
 * keys equal to the field names and are null when absent.
 */
package com.elmetia.android.networking.response.teaser.phone;

import java.io.Serializable;

public class PhoneSearch implements Serializable {
    private PhoneQuery query;
    private PhoneResults results;

    public PhoneQuery getQuery() {
        return query;
    }

    public void setQuery(PhoneQuery query) {
        this.query = query;
    }

    public PhoneResults getResults() {
        return results;
    }

    public void setResults(PhoneResults results) {
        this.results = results;
    }
}
