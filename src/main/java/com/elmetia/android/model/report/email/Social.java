/*
 * Holds everything an email lookup returns about a person: names, bvids, addresses, phones,
 * emails, social profiles and images as typed lists, and educations and jobs as raw Objects. Only
 * getters exist, so the values come from Gson alone. The phone report subclass adds its own keys
 * on top of these.
 */
package com.elmetia.android.model.report.email;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Email;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.data.Phone;
import com.elmetia.android.model.report.data.SocialNetwork;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The email report: the "social" object of an email report's "report", and the body of the email
 * teaser search (/hk/dd/teaser/email). Keys as in Person. "social" and "images" are lists of
 * objects; "educations" and "jobs" hold either such a list or a bare numeric status (402 when
 * locked), so they stay Object and go through ReportParser.
 */
public class Social implements Serializable {
    @SerializedName("names")
    private List<Name> names;
    /**
     * The "bvids" values are kept as plain strings and are not parsed.
     */
    @SerializedName("bvids")
    private List<String> bvIds;
    @SerializedName("addresses")
    private List<Address> addresses;
    @SerializedName("phones")
    private List<Phone> phones;
    @SerializedName("emails")
    private List<Email> emails;
    @SerializedName("social")
    private List<SocialNetwork> socialNetworks;
    @SerializedName("images")
    private List<Image> images;
    /**
     * Because the field is declared Object, Gson maps a JSON array here to a list of maps and a
     * bare number to a Double, so a status of 402 arrives as 402.0. Callers must check the runtime
     * type before casting.
     */
    @SerializedName("educations")
    private Object education;
    @SerializedName("jobs")
    private Object professionalExperience;

    public List<Name> getNames() {
        return names;
    }

    public List<String> getBvIds() {
        return bvIds;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public List<Image> getImages() {
        return images;
    }

    public Object getEducation() {
        return education;
    }

    public Object getProfessionalExperience() {
        return professionalExperience;
    }
}
