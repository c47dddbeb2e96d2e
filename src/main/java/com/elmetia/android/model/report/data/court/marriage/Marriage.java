/*
 * Serializable holder for one record parsed by Gson, declaring the same fields and JSON keys as
 * Divorce, so a change to one is worth weighing against the other. All values are Strings, numeric
 * ones included, and partner nests a Partner object. Absent keys leave fields null, since nothing
 * sets defaults. Fields without @SerializedName bind by their own names under Gson's default
 * naming.
 */
package com.elmetia.android.model.report.data.court.marriage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Marriage implements Serializable {
    private String ceremony;

    private String city;

    private String county;

    private String state;

    /**
     * Raw date text; this class does no parsing or format check.
     */
    private String date;

    /**
     * Independent of date: a record can carry either, both or neither, each separately null.
     */
    @SerializedName("filing_date")
    private String filingDate;

    @SerializedName("filing_number")
    private String filingNumber;

    @SerializedName("filing_type")
    private String filingType;

    @SerializedName("filing_type_code")
    private String filingTypeCode;

    private String grounds;

    /**
     * JSON 0 and JSON "0" both arrive as "0", so numeric and quoted inputs look alike here;
     * convert before comparing or summing.
     */
    @SerializedName("number_of_children")
    private String numberOfChildren;

    /**
     * A single nested object, not a list: a JSON array under "partner" makes Gson fail with a
     * syntax error instead of binding.
     */
    private Partner partner;

    @SerializedName("party_type")
    private String partyType;

    @SerializedName("party_type_code")
    private String partyTypeCode;

    @SerializedName("place_of_marriage")
    private String placeOfMarriage;

    /**
     * Free text as received; no set of allowed values is enforced.
     */
    @SerializedName("previous_marital_status")
    private String previousMaritalStatus;

    @SerializedName("record_id")
    private String recordId;

    /**
     * Text, not a number: "2" and "02" both pass through unchanged and are unequal under
     * String.equals.
     */
    @SerializedName("times_married")
    private String timesMarried;

    public String getCeremony() {
        return ceremony;
    }

    public void setCeremony(String ceremony) {
        this.ceremony = ceremony;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public String getFilingNumber() {
        return filingNumber;
    }

    public void setFilingNumber(String filingNumber) {
        this.filingNumber = filingNumber;
    }

    public String getFilingType() {
        return filingType;
    }

    public void setFilingType(String filingType) {
        this.filingType = filingType;
    }

    public String getFilingTypeCode() {
        return filingTypeCode;
    }

    public void setFilingTypeCode(String filingTypeCode) {
        this.filingTypeCode = filingTypeCode;
    }

    public String getGrounds() {
        return grounds;
    }

    public void setGrounds(String grounds) {
        this.grounds = grounds;
    }

    public String getNumberOfChildren() {
        return numberOfChildren;
    }

    public void setNumberOfChildren(String numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public Partner getPartner() {
        return partner;
    }

    /**
     * Keeps the passed reference; passing null clears the nested partner.
     */
    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public String getPartyType() {
        return partyType;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    public String getPartyTypeCode() {
        return partyTypeCode;
    }

    public void setPartyTypeCode(String partyTypeCode) {
        this.partyTypeCode = partyTypeCode;
    }

    public String getPlaceOfMarriage() {
        return placeOfMarriage;
    }

    public void setPlaceOfMarriage(String placeOfMarriage) {
        this.placeOfMarriage = placeOfMarriage;
    }

    public String getPreviousMaritalStatus() {
        return previousMaritalStatus;
    }

    public void setPreviousMaritalStatus(String previousMaritalStatus) {
        this.previousMaritalStatus = previousMaritalStatus;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTimesMarried() {
        return timesMarried;
    }

    /**
     * Plain store with no validation; any string, including an empty one, is accepted.
     */
    public void setTimesMarried(String timesMarried) {
        this.timesMarried = timesMarried;
    }
}
