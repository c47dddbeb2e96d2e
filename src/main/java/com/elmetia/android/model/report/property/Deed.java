/*
 * Holds one deed record read from JSON by Gson and exposes each value through a plain getter and
 * setter pair. Each annotated field is filled from the snake_case key named in its
 * @SerializedName, and the nested seller_address object becomes an Address. Nothing is checked,
 * converted or derived on the way in or out. Deed implements Serializable, so it can be written
 * with Java serialization together with a Property that holds it in its deeds list. Its fields
 * share no state, and the accessors may be called in any order.
 */
package com.elmetia.android.model.report.property;

import com.elmetia.android.model.report.data.Address;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With only the implicit no-arg constructor, Gson builds an empty Deed and sets only the keys
 * present in the JSON, so every absent string or Address stays null and every absent double stays
 * 0.0.
 */
public class Deed implements Serializable {
  private String state;

  @SerializedName("county_name")
  private String countyName;

  /**
   * Parsed from a nested JSON object into Address, and a missing key or JSON null leaves it null.
   * Java serialization of this Deed also writes this object, which fails at runtime if it is
   * non-null and Address is not serializable.
   */
  @SerializedName("seller_address")
  private Address sellerAddress;

  @SerializedName("legal_brief_description")
  private String legalBriefDescription;

  @SerializedName("legal_city")
  private String legalCity;

  @SerializedName("legal_block")
  private String legalBlock;

  @SerializedName("legal_subdivision")
  private String legalSubdivision;

  @SerializedName("legal_land_lot")
  private String legalLandLot;

  @SerializedName("legal_section")
  private String legalSection;

  @SerializedName("legal_tract_number")
  private String legalTractNumber;

  @SerializedName("legal_unit")
  private String legalUnit;

  /**
   * A primitive double: an absent key or a JSON null leaves 0.0, so a zero here cannot be told
   * apart from a missing value.
   */
  @SerializedName("total_transfer_tax")
  private double totalTransferTax;

  @SerializedName("document_number")
  private String documentNumber;

  /**
   * Kept as the raw JSON string with no date parsing, so any sorting or comparing on it is
   * textual.
   */
  @SerializedName("recorder_date")
  private String recorderDate;

  @SerializedName("document_type")
  private String documentType;

  /**
   * The _1st_td and _2nd_td fields form two parallel groups of lender id, lender type, loan
   * amount, loan type and financing type; nothing in the class ties one group to the other or
   * requires either to be present.
   */
  @SerializedName("lender_id_1st_td")
  private String lenderId1stTd;

  @SerializedName("lender_type_1st_td")
  private String lenderType1stTd;

  @SerializedName("lender_id_2nd_td")
  private String lenderId2ndTd;

  @SerializedName("lender_type_2nd_td")
  private String lenderType2ndTd;

  /**
   * Like loanAmount1stTd, a missing amount reads as 0.0 rather than null.
   */
  @SerializedName("loan_amount_2nd_td")
  private double loanAmount2ndTd;

  @SerializedName("loan_type_2nd_td")
  private String loanType2ndTd;

  @SerializedName("loan_amount_1st_td")
  private double loanAmount1stTd;

  @SerializedName("loan_type_1st_td")
  private String loanType1stTd;

  @SerializedName("financing_type_1st_td")
  private String financingType1stTd;

  @SerializedName("financing_type_2nd_td")
  private String financingType2ndTd;

  /**
   * Mapped from the filler1 key like any other string and only passed through the accessors.
   */
  @SerializedName("filler1")
  private String filler1;

  @SerializedName("record_type")
  private String recordType;

  /**
   * Book and page numbers stay strings, so leading zeros or non-digit characters from the JSON
   * survive unchanged.
   */
  @SerializedName("recorder_book_number")
  private String recorderBookNumber;

  @SerializedName("recorder_page_number")
  private String recorderPageNumber;

  /**
   * Buyer and seller names are single strings holding first and middle name together; this class
   * does not split them.
   */
  @SerializedName("buyer1_first_and_middle_name")
  private String buyer1FirstAndMiddleName;

  @SerializedName("seller1_first_and_middle_name")
  private String seller1FirstAndMiddleName;

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getCountyName() {
    return countyName;
  }

  public void setCountyName(String countyName) {
    this.countyName = countyName;
  }

  /**
   * Returns the stored Address reference itself, not a copy, so changes made through it show up in
   * this Deed.
   */
  public Address getSellerAddress() {
    return sellerAddress;
  }

  public void setSellerAddress(Address sellerAddress) {
    this.sellerAddress = sellerAddress;
  }

  public String getLegalBriefDescription() {
    return legalBriefDescription;
  }

  public void setLegalBriefDescription(String legalBriefDescription) {
    this.legalBriefDescription = legalBriefDescription;
  }

  public String getLegalBlock() {
    return legalBlock;
  }

  public void setLegalBlock(String legalBlock) {
    this.legalBlock = legalBlock;
  }

  public String getLegalLandLot() {
    return legalLandLot;
  }

  public void setLegalLandLot(String legalLandLot) {
    this.legalLandLot = legalLandLot;
  }

  public String getLegalSection() {
    return legalSection;
  }

  public void setLegalSection(String legalSection) {
    this.legalSection = legalSection;
  }

  public String getLegalSubdivision() {
    return legalSubdivision;
  }

  public void setLegalSubdivision(String legalSubdivision) {
    this.legalSubdivision = legalSubdivision;
  }

  public String getLegalCity() {
    return legalCity;
  }

  public void setLegalCity(String legalCity) {
    this.legalCity = legalCity;
  }

  public String getLegalTractNumber() {
    return legalTractNumber;
  }

  public void setLegalTractNumber(String legalTractNumber) {
    this.legalTractNumber = legalTractNumber;
  }

  public String getLegalUnit() {
    return legalUnit;
  }

  public void setLegalUnit(String legalUnit) {
    this.legalUnit = legalUnit;
  }

  /**
   * Returns 0.0 when no transfer tax was given; see the field.
   */
  public double getTotalTransferTax() {
    return totalTransferTax;
  }

  public void setTotalTransferTax(double totalTransferTax) {
    this.totalTransferTax = totalTransferTax;
  }

  public String getDocumentNumber() {
    return documentNumber;
  }

  public void setDocumentNumber(String documentNumber) {
    this.documentNumber = documentNumber;
  }

  public String getRecorderDate() {
    return recorderDate;
  }

  public void setRecorderDate(String recorderDate) {
    this.recorderDate = recorderDate;
  }

  public String getDocumentType() {
    return documentType;
  }

  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }

  public String getLenderId1stTd() {
    return lenderId1stTd;
  }

  public void setLenderId1stTd(String lenderId1stTd) {
    this.lenderId1stTd = lenderId1stTd;
  }

  public String getLenderType1stTd() {
    return lenderType1stTd;
  }

  public void setLenderType1stTd(String lenderType1stTd) {
    this.lenderType1stTd = lenderType1stTd;
  }

  public String getLenderId2ndTd() {
    return lenderId2ndTd;
  }

  public void setLenderId2ndTd(String lenderId2ndTd) {
    this.lenderId2ndTd = lenderId2ndTd;
  }

  public String getLenderType2ndTd() {
    return lenderType2ndTd;
  }

  public void setLenderType2ndTd(String lenderType2ndTd) {
    this.lenderType2ndTd = lenderType2ndTd;
  }

  public double getLoanAmount2ndTd() {
    return loanAmount2ndTd;
  }

  public void setLoanAmount2ndTd(double loanAmount2ndTd) {
    this.loanAmount2ndTd = loanAmount2ndTd;
  }

  public String getLoanType2ndTd() {
    return loanType2ndTd;
  }

  public void setLoanType2ndTd(String loanType2ndTd) {
    this.loanType2ndTd = loanType2ndTd;
  }

  public double getLoanAmount1stTd() {
    return loanAmount1stTd;
  }

  public void setLoanAmount1stTd(double loanAmount1stTd) {
    this.loanAmount1stTd = loanAmount1stTd;
  }

  public String getLoanType1stTd() {
    return loanType1stTd;
  }

  public void setLoanType1stTd(String loanType1stTd) {
    this.loanType1stTd = loanType1stTd;
  }

  public String getFinancingType1stTd() {
    return financingType1stTd;
  }

  public void setFinancingType1stTd(String financingType1stTd) {
    this.financingType1stTd = financingType1stTd;
  }

  public String getFinancingType2ndTd() {
    return financingType2ndTd;
  }

  public void setFinancingType2ndTd(String financingType2ndTd) {
    this.financingType2ndTd = financingType2ndTd;
  }

  public String getFiller1() {
    return filler1;
  }

  public void setFiller1(String filler1) {
    this.filler1 = filler1;
  }

  public String getRecordType() {
    return recordType;
  }

  public void setRecordType(String recordType) {
    this.recordType = recordType;
  }

  public String getRecorderBookNumber() {
    return recorderBookNumber;
  }

  public void setRecorderBookNumber(String recorderBookNumber) {
    this.recorderBookNumber = recorderBookNumber;
  }

  public String getRecorderPageNumber() {
    return recorderPageNumber;
  }

  public void setRecorderPageNumber(String recorderPageNumber) {
    this.recorderPageNumber = recorderPageNumber;
  }

  public String getBuyer1FirstAndMiddleName() {
    return buyer1FirstAndMiddleName;
  }

  public void setBuyer1FirstAndMiddleName(String buyer1FirstAndMiddleName) {
    this.buyer1FirstAndMiddleName = buyer1FirstAndMiddleName;
  }

  public String getSeller1FirstAndMiddleName() {
    return seller1FirstAndMiddleName;
  }

  public void setSeller1FirstAndMiddleName(String seller1FirstAndMiddleName) {
    this.seller1FirstAndMiddleName = seller1FirstAndMiddleName;
  }
}
