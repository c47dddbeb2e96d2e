/*
 * Holds one conviction entry of a report, filled by Gson from JSON; victim_age, conviction_date
 * and conviction_age map to camel-case fields, while charge and sentence keep their key names.
 */
package com.elmetia.android.model.report.sexoffender;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sex Offender Detail
 *
 */

public class Charge implements Serializable{
    private String charge;
    /**
     * The ages and the date stay as raw strings, and nothing here parses or validates them, so
     * callers must cope with null, empty or non-numeric text.
     */
    @SerializedName("victim_age")
    private String victimAge;
    @SerializedName("conviction_date")
    private String convictionDate;
    private String sentence;
    @SerializedName("conviction_age")
    private String convictionAge;

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getVictimAge() {
        return victimAge;
    }

    public void setVictimAge(String victimAge) {
        this.victimAge = victimAge;
    }

    public String getConvictionDate() {
        return convictionDate;
    }

    public void setConvictionDate(String convictionDate) {
        this.convictionDate = convictionDate;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getConvictionAge() {
        return convictionAge;
    }

    public void setConvictionAge(String convictionAge) {
        this.convictionAge = convictionAge;
    }
}
