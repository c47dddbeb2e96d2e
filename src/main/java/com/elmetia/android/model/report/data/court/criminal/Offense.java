/*
 * Serializable holder for one offense record that Gson binds from JSON: snake_case keys map
 * through @SerializedName, and the rest match by field name under Gson's default naming. Every
 * scalar, dates included, is kept as an unparsed String. Court and arrest hold nested objects that
 * stay null when their keys are absent.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Offense implements Serializable {
    @SerializedName("case_number")
    private String caseNumber;

    /**
     * Kept as received text; nothing here parses dates, so checking the format falls to the
     * caller.
     */
    @SerializedName("offense_date")
    private String offenseDate;

    @SerializedName("sentence_date")
    private String sentenceDate;

    private String description;

    private String type;

    private String sentence;

    @SerializedName("maximum_term")
    private String maximumTerm;

    /**
     * Court resolves to this package's own Court type, because no import names a different one.
     */
    private Court court;

    /**
     * Null when the JSON has no "arrest" key; otherwise Gson builds an Arrest from the nested
     * object.
     */
    private Arrest arrest;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getMaximumTerm() {
        return maximumTerm;
    }

    public void setMaximumTerm(String maximumTerm) {
        this.maximumTerm = maximumTerm;
    }

    public Arrest getArrest() {
        return arrest;
    }

    public void setArrest(Arrest arrest) {
        this.arrest = arrest;
    }

    public Court getCourt() {
        return court;
    }

    public void setCourt(Court court) {
        this.court = court;
    }

    public String getOffenseDate() {
        return offenseDate;
    }

    public void setOffenseDate(String offenseDate) {
        this.offenseDate = offenseDate;
    }

    public String getSentenceDate() {
        return sentenceDate;
    }

    public void setSentenceDate(String sentenceDate) {
        this.sentenceDate = sentenceDate;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
}
