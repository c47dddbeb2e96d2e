/*
 * Splits a sentence into parole periods and prison terms, as two lists that can each be set
 * separately. Either list is null when its key is absent and empty when its JSON array is empty.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "sentences" object of a criminal record: its "parole" and "prison" lists.
 */
public class Sentence implements Serializable {
    @SerializedName("parole")
    private List<Parole> parole;
    @SerializedName("prison")
    private List<Prison> prison;

    public List<Parole> getParole() {
        return parole;
    }

    public void setParole(List<Parole> parole) {
        this.parole = parole;
    }

    public List<Prison> getPrison() {
        return prison;
    }

    public void setPrison(List<Prison> prison) {
        this.prison = prison;
    }
}
