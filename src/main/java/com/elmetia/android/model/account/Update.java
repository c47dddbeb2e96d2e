/*
 * Holds app update details read by Gson from the "updates" object of Account: current and minimum
 * version strings, optional and required flags, and a store link.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Update implements Serializable {
    /**
     * Versions stay strings and nothing here compares them; a plain string comparison would order
     * "1.10" before "1.9".
     */
    @SerializedName("current_version")
    private String currentVersion;
    /**
     * The two flags are independent booleans, and nothing stops both being true or both being
     * false.
     */
    @SerializedName("is_optional")
    private boolean isOptional;
    @SerializedName("is_required")
    private boolean isRequired;
    @SerializedName("market_url")
    private String marketUrl;
    @SerializedName("min_version")
    private String minVersion;

    public String getCurrentVersion() {
        return this.currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isOptional() {
        return this.isOptional;
    }

    public void setOptional(boolean optional) {
        this.isOptional = optional;
    }

    public boolean isRequired() {
        return this.isRequired;
    }

    public void setRequired(boolean required) {
        this.isRequired = required;
    }

    public String getMarketUrl() {
        return this.marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
