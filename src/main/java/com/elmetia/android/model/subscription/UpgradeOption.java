/*
 * Describes one purchasable plan read by Gson and derives three values from its fields: a name:SKU
 * payload string, the SKU with its package prefix removed, and a dollar price from an integer
 * amount.
 */
package com.elmetia.android.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Upgrade Option (Subscription)
 *
 */

public class UpgradeOption implements Serializable {
    /**
     * The JSON key app_only, not a title key, fills this field; changing the annotation changes
     * which key is read.
     */
    @SerializedName("app_only")
    private String alternativeTitle;
    private String name;
    @SerializedName("unique_key")
    private String unique_key;
    private int amount;
    @SerializedName("renewal_period")
    private String renewalPeriod;
    @SerializedName("renewal_period_type")
    private String renewalPeriodType;
    @SerializedName("report_tier")
    private String reportTier;
    @SerializedName("google_id")
    private String googlePlayStoreSKU;
    /**
     * This is a primitive, so a missing recurring key reads as false.
     */
    private boolean recurring;

    public String getAlternativeTitle() {
        return alternativeTitle;
    }

    public void setAlternativeTitle(String alternativeTitle) {
        this.alternativeTitle = alternativeTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRenewalPeriod() {
        return renewalPeriod;
    }

    public void setRenewalPeriod(String renewalPeriod) {
        this.renewalPeriod = renewalPeriod;
    }

    public String getRenewalPeriodType() {
        return renewalPeriodType;
    }

    public void setRenewalPeriodType(String renewalPeriodType) {
        this.renewalPeriodType = renewalPeriodType;
    }

    public String getReportTier() {
        return reportTier;
    }

    public void setReportTier(String reportTier) {
        this.reportTier = reportTier;
    }

    public String getGooglePlayStoreSKU() {
        return googlePlayStoreSKU;
    }

    public void setGooglePlayStoreSKU(String googlePlayStoreSKU) {
        this.googlePlayStoreSKU = googlePlayStoreSKU;
    }

    /**
     * Joins name and SKU with a colon: name "Monthly" and SKU "com.elmetia.android.monthly" give
     * "Monthly:com.elmetia.android.monthly". A null part appears as the text null.
     */
    public String toPayload() {
        return getName() + ":" + getGooglePlayStoreSKU();
    }

    /**
     *
     * @return the sku for purchasing or purchase history purposes lacking the
     * translation layer that affixes base package name detail.
     */
    public String getNakedSKU() {
        // Removes the package prefix wherever it occurs, so "com.elmetia.android.premium"
        // becomes "premium". A null SKU yields null rather than an exception.
        return (getGooglePlayStoreSKU() != null) ?
                getGooglePlayStoreSKU().replaceAll("com.elmetia.android.", "") : null;
    }

    /**
     *
     * @return Convert the integer amount to a dollar amount
     */
    public double toDollarAmount() {
        // Dividing by 100.0 rather than 100 avoids integer division, so 1999 gives 19.99 instead
        // of 19.
        return getAmount() / 100.0;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }
}
