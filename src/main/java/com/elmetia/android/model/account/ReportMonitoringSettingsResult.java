/*
 * Gson model of the alert settings; Gson fills the private fields by their JSON keys, and with no
 * setters the values are read-only after parsing.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Report monitoring (alert me) settings: the "result" of GET/PATCH alert_me_settings.json and the
 * "settings" of the account's alert_me block. The keys are the ones the PATCH sends.
 */
public class ReportMonitoringSettingsResult implements Serializable {
    /**
     * False when the key is missing, since a boolean field keeps its default of false; the same
     * holds for the digest flag.
     */
    @SerializedName("instant_enabled")
    private boolean enableInstant;
    @SerializedName("digest_enabled")
    private boolean enableDigest;
    /**
     * Text such as "2018-05-01"; null when no digest is scheduled.
     */
    @SerializedName("next_digest_date")
    private String nextDigestDate;

    public boolean isEnableInstant() {
        return enableInstant;
    }

    public boolean isEnableDigest() {
        return enableDigest;
    }

    public String getNextDigestDate() {
        return nextDigestDate;
    }
}
