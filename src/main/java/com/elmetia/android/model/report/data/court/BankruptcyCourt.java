/*
 * Holds one bankruptcy case as plain strings plus four lists of parties, each party a CourtContact
 * with names and addresses. Nearly every field has a setter, so an instance can be filled one key
 * at a time as well as by Gson; the location has only a getter. Dates stay strings exactly as
 * received, with no parsing or format check. A field whose key is missing stays null, lists
 * included, so readers check before use.
 */
package com.elmetia.android.model.report.data.court;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One bankruptcy case of a person's "courts" "bankruptcy" list, built by ReportParser from the
 * keys named here.
 */
public class BankruptcyCourt implements Serializable {
    /**
     * The case number is kept as text, so leading zeros or letters in it survive unchanged.
     */
    @SerializedName("case_number")
    private String caseNumber;
    @SerializedName("status")
    private String status;
    @SerializedName("jurisdiction")
    private String jurisdiction;
    /**
     * The chapter is kept as the string received and is never parsed into a number.
     */
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("filing_type")
    private String filingType;
    @SerializedName("disposition")
    private String disposition;
    @SerializedName("court")
    private String court;
    @SerializedName("state")
    private String state;
    /**
     * Filing and discharge dates are raw strings; the discharge date stays null when no discharge
     * date is given.
     */
    @SerializedName("filing_date")
    private String filingDate;
    @SerializedName("discharged_date")
    private String dischargedDate;
    /**
     * ReportParser does not read a location, so this stays null.
     */
    @SerializedName("location")
    private String location;
    /**
     * The four party lists are filled independently. An empty JSON array gives an empty list,
     * while a missing key gives null.
     */
    @SerializedName("creditors")
    private List<CourtContact> creditors;
    @SerializedName("debtors")
    private List<CourtContact> debtors;
    @SerializedName("trustees")
    private List<CourtContact> trustees;
    @SerializedName("attorneys")
    private List<CourtContact> attorneys;

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setJurisdiction(String jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getFilingType() {
        return filingType;
    }

    public void setFilingType(String filingType) {
        this.filingType = filingType;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public String getDischargedDate() {
        return dischargedDate;
    }

    public void setDischargedDate(String dischargedDate) {
        this.dischargedDate = dischargedDate;
    }

    public String getLocation() {
        return location;
    }

    public List<CourtContact> getCreditors() {
        return creditors;
    }

    /**
     * Each list setter stores the given list reference itself, so later changes to that list show
     * through this object.
     */
    public void setCreditors(List<CourtContact> creditors) {
        this.creditors = creditors;
    }

    public List<CourtContact> getDebtors() {
        return debtors;
    }

    public void setDebtors(List<CourtContact> debtors) {
        this.debtors = debtors;
    }

    public List<CourtContact> getTrustees() {
        return trustees;
    }

    public void setTrustees(List<CourtContact> trustees) {
        this.trustees = trustees;
    }

    public List<CourtContact> getAttorneys() {
        return attorneys;
    }

    public void setAttorneys(List<CourtContact> attorneys) {
        this.attorneys = attorneys;
    }
}
