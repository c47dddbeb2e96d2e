/*
 * Holds one property record from the report JSON, filled by Gson. Annotated fields come from their
 * snake_case keys and plain fields by field name. The parcel and mailing addresses become Address
 * objects, and the deeds, residents and sex_offenders arrays become lists of Deed, Resident and
 * SexOffender. Almost every accessor just reads or writes its field; getAssessedTotalValue
 * replaces a zero assessed total with land plus improvement value and writes that sum back into
 * the field. Because of that write-back, the assessed land and improvement values must be final
 * before the total is first read, while the market total is never derived and is returned as
 * stored.
 */
package com.elmetia.android.model.report.property;

import com.elmetia.android.model.report.BaseReportEntity;
import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Extends BaseReportEntity and implements Serializable. When written with Java serialization, the
 * lists and nested objects held here are written with it; the default List that Gson creates for a
 * JSON array is an ArrayList.
 */
public class Property extends BaseReportEntity implements Serializable {
  /**
   * Read from the _id key; a record without it leaves id null, and nothing here generates one.
   */
  @SerializedName("_id")
  private String id;

  private String state;

  /**
   * fips and apn are plain unannotated strings matched by field name and passed through untouched.
   */
  private String fips;

  @SerializedName("county_name")
  private String countyName;

  private String apn;

  /**
   * Stored separately from apn; this class does no comparison between the two.
   */
  @SerializedName("duplicate_apn")
  private String duplicateApn;

  @SerializedName("owner_vesting")
  private String ownerVesting;

  /**
   * Latitude and longitude are kept as strings, so callers that need numbers must parse them and
   * handle null or non-numeric text themselves.
   */
  private String latitude;

  private String longitude;

  @SerializedName("parcel_address")
  private Address parcelAddress;

  @SerializedName("mailing_address")
  private Address mailingAddress;

  /**
   * The JSON key is owneroccupied, without an underscore, unlike the other multiword keys; the
   * value stays a string.
   */
  @SerializedName("owneroccupied")
  private String ownerOccupied;

  @SerializedName("legal_brief_description")
  private String legalBriefDescription;

  @SerializedName("legal_lot_number")
  private String legalLotNumber;

  @SerializedName("legal_block")
  private String legalBlock;

  @SerializedName("legal_section_township_range_meridian")
  private String legalSectionTownshipRangeMeridian;

  @SerializedName("legal_section")
  private String legalSection;

  @SerializedName("legal_subdivision")
  private String legalSubdivision;

  @SerializedName("legal_tract_number")
  private String legalTractNumber;

  @SerializedName("legal_unit")
  private String legalUnit;

  /**
   * Both the standardized and the county land use codes are kept as the given strings; neither is
   * mapped to the other.
   */
  @SerializedName("standardized_land_use_code")
  private String standardizedLandUseCode;

  @SerializedName("county_land_use_code")
  private String countyLandUseCode;

  private String zoning;

  @SerializedName("assessed_year")
  private String assessedYear;

  /**
   * Assessed land and improvement values default to 0.0 when absent and are the two parts summed
   * by getAssessedTotalValue.
   */
  @SerializedName("assessed_land_value")
  private double assessedLandValue;

  @SerializedName("assessed_improvement_value")
  private double assessedImprovementValue;

  /**
   * Filled by Gson and by the setter; when it is 0, getAssessedTotalValue fills it with land plus
   * improvement.
   */
  @SerializedName("assessed_total_value")
  private double assessedTotalValue;

  @SerializedName("market_land_value")
  private double marketLandValue;

  @SerializedName("market_improvement_value")
  private double marketImprovementValue;

  /**
   * Unlike the assessed total, the market total has no fallback: a missing value reads as 0.0 even
   * when both market parts are set.
   */
  @SerializedName("market_total_value")
  private double marketTotalValue;

  @SerializedName("tax_amount")
  private double taxAmount;

  /**
   * An int defaulting to 0 when the key is absent, so an absent year and an explicit 0 look the
   * same.
   */
  @SerializedName("tax_delinquent_year")
  private int taxDelinquentYear;

  private String style;

  @SerializedName("building_class")
  private String buildingClass;

  /**
   * buildingArea and lotSize are doubles defaulting to 0.0; their units are whatever the JSON
   * carries.
   */
  @SerializedName("building_area")
  private double buildingArea;

  @SerializedName("construction_type")
  private String constructionType;

  @SerializedName("lot_size")
  private double lotSize;

  /**
   * Room counts and stories are doubles, so fractional values such as 2.5 bathrooms are kept as
   * given.
   */
  @SerializedName("total_rooms")
  private double totalRooms;

  @SerializedName("bed_rooms")
  private double bedRooms;

  @SerializedName("bath_rooms")
  private double bathRooms;

  @SerializedName("number_of_stories")
  private double numberOfStories;

  /**
   * Unit and building counts, by contrast, are strings and are not parsed into numbers.
   */
  @SerializedName("number_of_units")
  private String numberOfUnits;

  @SerializedName("number_of_buildings")
  private String numberOfBuildings;

  /**
   * Stays 0 when the key is missing, so 0 cannot be told apart from a given value of 0.
   */
  @SerializedName("year_built")
  private int yearBuilt;

  @SerializedName("recorder_date")
  private String recorderDate;

  /**
   * Sale price, recorder date and document number are single top-level values kept apart from the
   * deeds list; nothing here keeps them in step with any Deed.
   */
  @SerializedName("sale_price")
  private double salePrice;

  @SerializedName("recorder_document_number")
  private String recorderDocumentNumber;

  /**
   * Deeds, residents and sex offenders are null, not empty, when their JSON arrays are missing, so
   * callers must check for null before iterating.
   */
  private List<Deed> deeds;

  private List<Resident> residents;

  private String municipality;

  @SerializedName("sex_offenders")
  private List<SexOffender> sexOffenders;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getFips() {
    return fips;
  }

  public void setFips(String fips) {
    this.fips = fips;
  }

  public String getCountyName() {
    return countyName;
  }

  public void setCountyName(String countyName) {
    this.countyName = countyName;
  }

  public String getApn() {
    return apn;
  }

  public void setApn(String apn) {
    this.apn = apn;
  }

  public String getDuplicateApn() {
    return duplicateApn;
  }

  public void setDuplicateApn(String duplicateApn) {
    this.duplicateApn = duplicateApn;
  }

  public String getOwnerVesting() {
    return ownerVesting;
  }

  public void setOwnerVesting(String ownerVesting) {
    this.ownerVesting = ownerVesting;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public Address getParcelAddress() {
    return parcelAddress;
  }

  /**
   * Stores the reference without copying; later changes to that Address show through
   * getParcelAddress.
   */
  public void setParcelAddress(Address parcelAddress) {
    this.parcelAddress = parcelAddress;
  }

  public Address getMailingAddress() {
    return mailingAddress;
  }

  public void setMailingAddress(Address mailingAddress) {
    this.mailingAddress = mailingAddress;
  }

  public String getOwnerOccupied() {
    return ownerOccupied;
  }

  public void setOwnerOccupied(String ownerOccupied) {
    this.ownerOccupied = ownerOccupied;
  }

  public String getLegalBriefDescription() {
    return legalBriefDescription;
  }

  public void setLegalBriefDescription(String legalBriefDescription) {
    this.legalBriefDescription = legalBriefDescription;
  }

  public String getLegalLotNumber() {
    return legalLotNumber;
  }

  public void setLegalLotNumber(String legalLotNumber) {
    this.legalLotNumber = legalLotNumber;
  }

  public String getLegalBlock() {
    return legalBlock;
  }

  public void setLegalBlock(String legalBlock) {
    this.legalBlock = legalBlock;
  }

  public String getLegalSectionTownshipRangeMeridian() {
    return legalSectionTownshipRangeMeridian;
  }

  public void setLegalSectionTownshipRangeMeridian(String legalSectionTownshipRangeMeridian) {
    this.legalSectionTownshipRangeMeridian = legalSectionTownshipRangeMeridian;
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

  public String getStandardizedLandUseCode() {
    return standardizedLandUseCode;
  }

  public void setStandardizedLandUseCode(String standardizedLandUseCode) {
    this.standardizedLandUseCode = standardizedLandUseCode;
  }

  public String getCountyLandUseCode() {
    return countyLandUseCode;
  }

  public void setCountyLandUseCode(String countyLandUseCode) {
    this.countyLandUseCode = countyLandUseCode;
  }

  public String getZoning() {
    return zoning;
  }

  public void setZoning(String zoning) {
    this.zoning = zoning;
  }

  public String getAssessedYear() {
    return assessedYear;
  }

  public void setAssessedYear(String assessedYear) {
    this.assessedYear = assessedYear;
  }

  public double getAssessedLandValue() {
    return assessedLandValue;
  }

  public void setAssessedLandValue(double assessedLandValue) {
    this.assessedLandValue = assessedLandValue;
  }

  public double getAssessedImprovementValue() {
    return assessedImprovementValue;
  }

  public void setAssessedImprovementValue(double assessedImprovementValue) {
    this.assessedImprovementValue = assessedImprovementValue;
  }

  /**
   * Returns the total from JSON or from setAssessedTotalValue. Only when that is 0 does it store
   * and return assessedLandValue + assessedImprovementValue instead. Example: land 40000 plus
   * improvement 110000 gives 150000 when no total was given, and 155000 if 155000 had been set.
   * Both parts default to 0, so missing data gives 0.
   */
  public double getAssessedTotalValue() {
    // An exact == test: -0.0 also counts as missing, while any other value, including a small
    // fraction or NaN, is returned as stored.
    if (assessedTotalValue == 0) {
      // The sum is written back, so it is fixed at the first read. With land 40000 and improvement
      // 110000, the first call stores 150000, and raising land to 50000 afterwards still returns
      // 150000.
      assessedTotalValue = assessedLandValue + assessedImprovementValue;
    }
    return assessedTotalValue;
  }

  /**
   * A value of 0 counts as no total; see getAssessedTotalValue.
   */
  public void setAssessedTotalValue(double assessedTotalValue) {
    // Setting 0 after a sum has been stored clears it, so the next get recomputes from the current
    // land and improvement values.
    this.assessedTotalValue = assessedTotalValue;
  }

  public double getMarketLandValue() {
    return marketLandValue;
  }

  public void setMarketLandValue(double marketLandValue) {
    this.marketLandValue = marketLandValue;
  }

  public double getMarketImprovementValue() {
    return marketImprovementValue;
  }

  public void setMarketImprovementValue(double marketImprovementValue) {
    this.marketImprovementValue = marketImprovementValue;
  }

  public double getMarketTotalValue() {
    return marketTotalValue;
  }

  public void setMarketTotalValue(double marketTotalValue) {
    this.marketTotalValue = marketTotalValue;
  }

  public double getTaxAmount() {
    return taxAmount;
  }

  public void setTaxAmount(double taxAmount) {
    this.taxAmount = taxAmount;
  }

  public int getTaxDelinquentYear() {
    return taxDelinquentYear;
  }

  public void setTaxDelinquentYear(int taxDelinquentYear) {
    this.taxDelinquentYear = taxDelinquentYear;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public String getBuildingClass() {
    return buildingClass;
  }

  public void setBuildingClass(String buildingClass) {
    this.buildingClass = buildingClass;
  }

  public double getBuildingArea() {
    return buildingArea;
  }

  public void setBuildingArea(double buildingArea) {
    this.buildingArea = buildingArea;
  }

  public String getConstructionType() {
    return constructionType;
  }

  public void setConstructionType(String constructionType) {
    this.constructionType = constructionType;
  }

  public double getLotSize() {
    return lotSize;
  }

  public void setLotSize(double lotSize) {
    this.lotSize = lotSize;
  }

  public double getTotalRooms() {
    return totalRooms;
  }

  public void setTotalRooms(double totalRooms) {
    this.totalRooms = totalRooms;
  }

  public double getBedRooms() {
    return bedRooms;
  }

  public void setBedRooms(double bedRooms) {
    this.bedRooms = bedRooms;
  }

  public double getBathRooms() {
    return bathRooms;
  }

  public void setBathRooms(double bathRooms) {
    this.bathRooms = bathRooms;
  }

  public double getNumberOfStories() {
    return numberOfStories;
  }

  public void setNumberOfStories(double numberOfStories) {
    this.numberOfStories = numberOfStories;
  }

  public String getNumberOfUnits() {
    return numberOfUnits;
  }

  public void setNumberOfUnits(String numberOfUnits) {
    this.numberOfUnits = numberOfUnits;
  }

  public String getNumberOfBuildings() {
    return numberOfBuildings;
  }

  public void setNumberOfBuildings(String numberOfBuildings) {
    this.numberOfBuildings = numberOfBuildings;
  }

  public int getYearBuilt() {
    return yearBuilt;
  }

  public void setYearBuilt(int yearBuilt) {
    this.yearBuilt = yearBuilt;
  }

  public String getRecorderDate() {
    return recorderDate;
  }

  public void setRecorderDate(String recorderDate) {
    this.recorderDate = recorderDate;
  }

  public double getSalePrice() {
    return salePrice;
  }

  public void setSalePrice(double salePrice) {
    this.salePrice = salePrice;
  }

  public String getRecorderDocumentNumber() {
    return recorderDocumentNumber;
  }

  public void setRecorderDocumentNumber(String recorderDocumentNumber) {
    this.recorderDocumentNumber = recorderDocumentNumber;
  }

  /**
   * Returns the list reference that Gson or the setter stored, not a copy, so changes to it alter
   * this Property; it may be null.
   */
  public List<Deed> getDeeds() {
    return deeds;
  }

  public void setDeeds(List<Deed> deeds) {
    this.deeds = deeds;
  }

  /**
   * Same as getDeeds: the stored list itself, possibly null.
   */
  public List<Resident> getResidents() {
    return residents;
  }

  public void setResidents(List<Resident> residents) {
    this.residents = residents;
  }

  public String getMunicipality() {
    return municipality;
  }

  public void setMunicipality(String municipality) {
    this.municipality = municipality;
  }

  /**
   * Returns the stored list itself, which is null when the sex_offenders key was absent.
   */
  public List<SexOffender> getSexOffenders() {
    return sexOffenders;
  }

  public void setSexOffenders(List<SexOffender> sexOffenders) {
    // Stores the given list reference as is; passing null clears the field.
    this.sexOffenders = sexOffenders;
  }
}
