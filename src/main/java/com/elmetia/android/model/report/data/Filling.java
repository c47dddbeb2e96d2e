/*
 * Splits filings into a UCC list and a business list, mapped from the JSON keys ucc and business.
 * Each list is null when its key is missing and empty when the JSON array is empty, so callers
 * have to handle both cases before iterating.
 */
package com.elmetia.android.model.report.data;

import com.elmetia.android.model.report.data.filling.BusinessFilling;
import com.elmetia.android.model.report.data.filling.UccFilling;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Filling implements Serializable {

    @SerializedName("ucc")
    private List<UccFilling> uccFillings;

    @SerializedName("business")
    private List<BusinessFilling> businessFillings;

    public List<UccFilling> getUccFillings() {
        return uccFillings;
    }

    public void setUccFillings(List<UccFilling> uccFillings) {
        this.uccFillings = uccFillings;
    }

    public List<BusinessFilling> getBusinessFillings() {
        return businessFillings;
    }

    public void setBusinessFillings(List<BusinessFilling> businessFillings) {
        this.businessFillings = businessFillings;
    }
}
