/*
 * Serializable holder for one person's data, bound from JSON by Gson. Plural keys such as "names"
 * and "phones" fill typed lists. Loosely shaped sections are kept as Object: dobs, jobs, social,
 * educations, imposters and images, plus the unannotated licence, vehicles and filling. With
 * Gson's default settings an Object field receives maps, lists, strings, doubles or booleans, so
 * readers check runtime types before casting. Keys absent from the JSON leave fields null and
 * hideAge false.
 */
package com.elmetia.android.model.report.person;

import com.elmetia.android.model.report.BaseReportEntity;
import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Connections;
import com.elmetia.android.model.report.data.Court;
import com.elmetia.android.model.report.data.Email;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.data.Phone;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Person extends BaseReportEntity implements Serializable {
    private String id;

    @SerializedName("bvids")
    private List<String> elmeTiaIds;

    @SerializedName("names")
    private List<Name> names;

    @SerializedName("dobs")
    private Object dateOfBirth;

    /**
     * "dods" must be a JSON array of strings or null; a number inside it is read as its text, so
     * 1990 becomes "1990".
     */
    @SerializedName("dods")
    private List<String> dateOfDecease;

    @SerializedName("addresses")
    private List<Address> addresses;

    @SerializedName("phones")
    private List<Phone> phones;

    @SerializedName("emails")
    private List<Email> emails;

    private Connections connections;

    /**
     * One Court object despite the plural "courts" key: the JSON value must be an object or null,
     * because an array makes Gson throw while parsing.
     */
    @SerializedName("courts")
    private Court court;

    @SerializedName("jobs")
    private Object professionalExperience;

    @SerializedName("social")
    private Object socialNetworks;

    @SerializedName("educations")
    private Object education;

    @SerializedName("imposters")
    private Object imposters;

    @SerializedName("images")
    private Object images;

    @SerializedName("last_cohabitate")
    private String lastCohabitate;

    /**
     * Ages are Strings, so JSON 42 becomes "42"; parse before comparing numerically.
     */
    @SerializedName("ages")
    private List<String> ages;

    private Object licence;

    private Object vehicles;

    private Object filling;

    /**
     * Primitive with a default of false; with no annotation, its JSON key is "hideAge" under
     * default naming.
     */
    private boolean hideAge;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getElmeTiaIds() {
        return elmeTiaIds;
    }

    public void setElmeTiaIds(List<String> elmeTiaIds) {
        this.elmeTiaIds = elmeTiaIds;
    }

    public List<Name> getNames() {
        return names;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getNames.
     */
    public void setNames(List<Name> names) {
        this.names = names;
    }

    public Object getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Object dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public List<String> getDateOfDecease() {
        return dateOfDecease;
    }

    public void setDateOfDecease(List<String> dateOfDecease) {
        this.dateOfDecease = dateOfDecease;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public Connections getConnections() {
        return connections;
    }

    public void setConnections(Connections connections) {
        this.connections = connections;
    }

    public Court getCourt() {
        return court;
    }

    public void setCourt(Court court) {
        this.court = court;
    }

    public Object getProfessionalExperience() {
        return professionalExperience;
    }

    public void setProfessionalExperience(Object professionalExperience) {
        this.professionalExperience = professionalExperience;
    }

    public Object getEducation() {
        return education;
    }

    public void setEducation(Object education) {
        this.education = education;
    }

    public Object getSocialNetworks() {
        return socialNetworks;
    }

    public void setImages(Object images) {
        this.images = images;
    }

    public void setImposters(Object imposters) {
        this.imposters = imposters;
    }

    public String getLastCohabitate() {
        return lastCohabitate;
    }

    public void setLastCohabitate(String lastCohabitate) {
        this.lastCohabitate = lastCohabitate;
    }

    public List<String> getAges() {
        return ages;
    }

    public void setAges(List<String> ages) {
        this.ages = ages;
    }

    public Object getImages() {
        return images;
    }

    public Object getImposters() {
        return imposters;
    }

    public Object getLicence() {
        return licence;
    }

    public void setLicence(Object licence) {
        this.licence = licence;
    }

    public Object getFilling() {
        return filling;
    }

    public void setFilling(Object filling) {
        this.filling = filling;
    }

    public Object getVehicles() {
        return vehicles;
    }

    public void setVehicles(Object vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * Returns the stored flag only; nothing in this class derives it from ages or dateOfBirth.
     */
    public boolean hideAge() {
        return hideAge;
    }

    public void setHideAge(boolean hideAge) {
        this.hideAge = hideAge;
    }
}
