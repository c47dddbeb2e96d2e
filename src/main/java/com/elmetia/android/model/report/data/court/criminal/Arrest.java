/*
 * Holds an agency string and a statute string on top of whatever BaseOffense supplies; both are
 * plain fields with no validation and stay null until set.
 */
package com.elmetia.android.model.report.data.court.criminal;

import java.io.Serializable;

public class Arrest extends BaseOffense implements Serializable {
    private String agency;
    private String statute;

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getStatute() {
        return statute;
    }

    public void setStatute(String statute) {
        this.statute = statute;
    }
}
