/*
 * Gathers one criminal record: identifiers, the offender's physical details, dates of birth,
 * names, sentences and offenses. Names reuse the shared report type, while the details, sentence
 * and offense types come from the criminal package. Each field is stored through a setter, so the
 * record can be assembled piece by piece. Missing keys leave the fields null.
 */
package com.elmetia.android.model.report.data.court;

import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.data.court.criminal.Details;
import com.elmetia.android.model.report.data.court.criminal.Offense;
import com.elmetia.android.model.report.data.court.criminal.Sentence;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One criminal record of a person's "courts" "criminal" list, built by ReportParser from the keys
 * named here.
 */
public class CriminalCourt implements Serializable {
    @SerializedName("offender_id")
    private String offenderId;
    @SerializedName("doc_number")
    private String documentNumber;
    @SerializedName("state")
    private String state;
    @SerializedName("details")
    private Details details;
    /**
     * Dates of birth are a list of raw strings, because one offender can carry several recorded
     * dates; none of them is parsed.
     */
    @SerializedName("dobs")
    private List<String> dobs;
    @SerializedName("names")
    private List<Name> names;
    /**
     * ReportParser reads the one "sentences" object into a single Sentence.
     */
    @SerializedName("sentences")
    private List<Sentence> sentences;
    /**
     * Each offense is its own Offense entry. An empty list means the record lists none, and null
     * means the key was absent.
     */
    @SerializedName("offenses")
    private List<Offense> offenses;

    public String getOffenderId() {
        return offenderId;
    }

    public void setOffenderId(String offenderId) {
        this.offenderId = offenderId;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public List<String> getDobs() {
        return dobs;
    }

    public void setDobs(List<String> dobs) {
        this.dobs = dobs;
    }

    public List<Name> getNames() {
        return names;
    }

    public void setNames(List<Name> names) {
        this.names = names;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    public List<Offense> getOffenses() {
        return offenses;
    }

    public void setOffenses(List<Offense> offenses) {
        this.offenses = offenses;
    }
}
