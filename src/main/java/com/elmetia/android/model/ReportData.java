/*
 * Central mutable container for one open report, filled step by step through setters and add
 * methods and then read by the screens. The constructor fixes only the report type; every other
 * field starts as null, false or 0, so readers must handle sections that were never set. The table
 * of contents, pager titles and feedback names start as empty lists that are only appended to, in
 * call order, and their getters hand out the live lists, so changes made through them affect this
 * object. Section data and its status code are set separately, and nothing ties a list to its
 * code.
 */
package com.elmetia.android.model;

import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.model.report.data.Education;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.model.report.data.ProfessionalExperience;
import com.elmetia.android.model.report.data.SocialNetwork;
import com.elmetia.android.model.report.data.court.BankruptcyCourt;
import com.elmetia.android.model.report.data.court.CriminalCourt;
import com.elmetia.android.model.report.data.court.marriage.Divorce;
import com.elmetia.android.model.report.data.court.marriage.Marriage;
import com.elmetia.android.model.report.person.Associate;
import com.elmetia.android.model.report.person.Neighbor;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.person.Relative;
import com.elmetia.android.model.report.property.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the report screens know about the open report: its identity, the parsed sections
 * with their status codes (402 = locked), the table of contents, the section titles of the pager
 * and a completeness count. Not read from JSON; it is built by UniversalReportActivity and handed
 * to the section screens as a Serializable, so everything put in it must be Serializable too.
 */
public class ReportData implements Serializable {
    /**
     * Fixed at construction and has no setter, so a report of another type needs a new instance.
     */
    private String reportType;
    private String permalink;
    private String personId;
    private String searchCriteria;
    private String reportUrl;
    private String dataDeckId;
    private String title;
    /**
     * Defaults to false until setTeaser is called.
     */
    private boolean teaser;
    private boolean reportMonitoringEnabled;

    /**
     * Holds mixed row objects in display order; the element type is Object so rows of any item
     * class can be appended, and readers must tell them apart by runtime type.
     */
    private List<Object> tableOfContents = new ArrayList<>();
    /**
     * One title per pager page, in the order added; duplicates are kept.
     */
    private List<String> sectionTitles = new ArrayList<>();
    /**
     * Appended in call order with no duplicate check, so adding a name twice keeps both.
     */
    private List<String> feedbackSectionNames = new ArrayList<>();
    /**
     * Starts at 0 and only grows by one per increaseReportCompleteness call; there is no reset or
     * setter, so for example three calls give 3.
     */
    private int reportCompleteness;

    /**
     * Section data below is null until its setter runs, which differs from an empty list: null
     * means never set, while an empty list means set with no entries.
     */
    private Person person;
    private Property property;
    private List<Relative> relatives;
    private List<Associate> associates;
    private List<Neighbor> neighbors;
    private List<Marriage> marriages;
    private List<Divorce> divorces;
    private List<CriminalCourt> criminal;
    private List<BankruptcyCourt> bankruptcies;
    private List<Image> images;
    /**
     * Stores Person records, the same type as the report subject, kept apart from the person
     * field.
     */
    private List<Person> imposters;
    private List<ProfessionalExperience> professionalExperience;
    private List<Education> education;
    private List<SocialNetwork> socialNetworks;
    /**
     * Dates of birth as plain strings, kept as given with no parsing.
     */
    private List<String> dateOfBirth;
    private List<Comment> comments;

    /**
     * Each code defaults to 0 until its setter runs, so an unset code never equals 402 and reads
     * as not locked.
     */
    private int criminalStatusCode;
    private int bankruptcyStatusCode;
    private int propertyStatusCode;
    private int imagesStatusCode;
    private int impostersStatusCode;
    private int professionalExperienceStatusCode;
    private int educationStatusCode;
    private int socialNetworksStatusCode;
    /**
     * Only nine sections carry a status code here; relatives, associates, neighbors, marriages,
     * divorces and comments have none, so their lock state cannot be stored in this object.
     */
    private int dateOfBirthStatusCode;

    /**
     * Takes the report type only; all other state is added afterwards, so construction alone gives
     * an object with empty lists and null sections.
     */
    public ReportData(String reportType) {
        this.reportType = reportType;
    }

    public String getReportType() {
        return reportType;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getDataDeckId() {
        return dataDeckId;
    }

    public void setDataDeckId(String dataDeckId) {
        this.dataDeckId = dataDeckId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTeaser() {
        return teaser;
    }

    public void setTeaser(boolean teaser) {
        this.teaser = teaser;
    }

    public boolean isReportMonitoringEnabled() {
        return reportMonitoringEnabled;
    }

    public void setReportMonitoringEnabled(boolean reportMonitoringEnabled) {
        this.reportMonitoringEnabled = reportMonitoringEnabled;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes what every other
     * reader of this object sees.
     */
    public List<Object> getTableOfContents() {
        return tableOfContents;
    }

    /**
     * Appends at the end with no check, null included; since the list is typed Object, a row that
     * is not Serializable is accepted here and only fails with NotSerializableException when this
     * object is serialized.
     */
    public void addToTableOfContents(Object item) {
        tableOfContents.add(item);
    }

    /**
     * Live list whose order is the order of the addToSectionTitles calls.
     */
    public List<String> getSectionTitles() {
        return sectionTitles;
    }

    public void addToSectionTitles(String sectionTitle) {
        sectionTitles.add(sectionTitle);
    }

    public List<String> getFeedbackSectionNames() {
        return feedbackSectionNames;
    }

    public void addFeedbackSectionName(String feedbackSectionName) {
        feedbackSectionNames.add(feedbackSectionName);
    }

    /**
     * The number of sections found with data, counted by increaseReportCompleteness.
     */
    public int getReportCompleteness() {
        return reportCompleteness;
    }

    /**
     * Adds one on each call with no upper bound or check for repeats, so calling it twice for the
     * same section counts that section twice.
     */
    public void increaseReportCompleteness() {
        reportCompleteness++;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Keeps the passed reference without copying, so later changes to that object show through
     * here.
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public List<Relative> getRelatives() {
        return relatives;
    }

    /**
     * Stores the caller's list itself and shares it; the same holds for every list setter below.
     */
    public void setRelatives(List<Relative> relatives) {
        this.relatives = relatives;
    }

    public List<Associate> getAssociates() {
        return associates;
    }

    public void setAssociates(List<Associate> associates) {
        this.associates = associates;
    }

    public List<Neighbor> getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(List<Neighbor> neighbors) {
        this.neighbors = neighbors;
    }

    public List<Marriage> getMarriages() {
        return marriages;
    }

    public void setMarriages(List<Marriage> marriages) {
        this.marriages = marriages;
    }

    public List<Divorce> getDivorces() {
        return divorces;
    }

    public void setDivorces(List<Divorce> divorces) {
        this.divorces = divorces;
    }

    public List<CriminalCourt> getCriminal() {
        return criminal;
    }

    public void setCriminal(List<CriminalCourt> criminal) {
        this.criminal = criminal;
    }

    public List<BankruptcyCourt> getBankruptcies() {
        return bankruptcies;
    }

    public void setBankruptcies(List<BankruptcyCourt> bankruptcies) {
        this.bankruptcies = bankruptcies;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Person> getImposters() {
        return imposters;
    }

    public void setImposters(List<Person> imposters) {
        this.imposters = imposters;
    }

    public List<ProfessionalExperience> getProfessionalExperience() {
        return professionalExperience;
    }

    public void setProfessionalExperience(List<ProfessionalExperience> professionalExperience) {
        this.professionalExperience = professionalExperience;
    }

    public List<Education> getEducation() {
        return education;
    }

    public void setEducation(List<Education> education) {
        this.education = education;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(List<SocialNetwork> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public List<String> getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(List<String> dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Returns 0 when setCriminalStatusCode has not been called.
     */
    public int getCriminalStatusCode() {
        return criminalStatusCode;
    }

    public void setCriminalStatusCode(int criminalStatusCode) {
        this.criminalStatusCode = criminalStatusCode;
    }

    public int getBankruptcyStatusCode() {
        return bankruptcyStatusCode;
    }

    public void setBankruptcyStatusCode(int bankruptcyStatusCode) {
        this.bankruptcyStatusCode = bankruptcyStatusCode;
    }

    public int getPropertyStatusCode() {
        return propertyStatusCode;
    }

    public void setPropertyStatusCode(int propertyStatusCode) {
        this.propertyStatusCode = propertyStatusCode;
    }

    public int getImagesStatusCode() {
        return imagesStatusCode;
    }

    public void setImagesStatusCode(int imagesStatusCode) {
        this.imagesStatusCode = imagesStatusCode;
    }

    public int getImpostersStatusCode() {
        return impostersStatusCode;
    }

    public void setImpostersStatusCode(int impostersStatusCode) {
        this.impostersStatusCode = impostersStatusCode;
    }

    public int getProfessionalExperienceStatusCode() {
        return professionalExperienceStatusCode;
    }

    public void setProfessionalExperienceStatusCode(int professionalExperienceStatusCode) {
        this.professionalExperienceStatusCode = professionalExperienceStatusCode;
    }

    public int getEducationStatusCode() {
        return educationStatusCode;
    }

    public void setEducationStatusCode(int educationStatusCode) {
        this.educationStatusCode = educationStatusCode;
    }

    public int getSocialNetworksStatusCode() {
        return socialNetworksStatusCode;
    }

    public void setSocialNetworksStatusCode(int socialNetworksStatusCode) {
        this.socialNetworksStatusCode = socialNetworksStatusCode;
    }

    public int getDateOfBirthStatusCode() {
        return dateOfBirthStatusCode;
    }

    public void setDateOfBirthStatusCode(int dateOfBirthStatusCode) {
        this.dateOfBirthStatusCode = dateOfBirthStatusCode;
    }
}
