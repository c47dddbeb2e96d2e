/*
 * Carries one registered offender found near a searched address: identity, aliases, photo URL,
 * home, work and school addresses, dates of birth, physical traits, markings and charges. All
 * fields are read by Gson and exposed through getters only. Physical traits and dates are plain
 * strings, so nothing here converts or validates them. The name and every list stay null when
 * their key is missing.
 */
package com.elmetia.android.model.report.sexoffender;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Name;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a property's "sex_offenders" (the sex offender search near an address). The first
 * home address carries the distance from the searched address. Weight and height are numeric
 * strings.
 */
public class SexOffender implements Serializable {
    @SerializedName("offender_id")
    private String offenderId;
    @SerializedName("name")
    private Name name;
    @SerializedName("aliases")
    private List<Name> aliases;
    @SerializedName("image_url")
    private String imageURL;
    /**
     * List order is kept as in the JSON array, so the entry at index 0 stays the one read first.
     * Sorting or filtering this list before using it changes which address is first.
     */
    @SerializedName("home_addresses")
    private List<Address> homeAddresses;
    @SerializedName("work_addresses")
    private List<Address> workAddresses;
    @SerializedName("school_addresses")
    private List<Address> schoolAddresses;
    @SerializedName("dates_of_birth")
    private List<String> datesOfBirth;
    @SerializedName("gender")
    private String gender;
    @SerializedName("race")
    private String race;
    /**
     * Weight and height are Strings here but ints in the criminal Details, so code that shows both
     * must handle the two forms separately.
     */
    @SerializedName("weight")
    private String weight;
    @SerializedName("height")
    private String height;
    @SerializedName("eye_color")
    private String eyeColor;
    @SerializedName("markings")
    private List<Marking> markings;
    @SerializedName("charges")
    private List<Charge> charges;

    public String getOffenderId() {
        return offenderId;
    }

    public Name getName() {
        return name;
    }

    public List<Name> getAliases() {
        return aliases;
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<Address> getHomeAddresses() {
        return homeAddresses;
    }

    public List<Address> getWorkAddresses() {
        return workAddresses;
    }

    public List<Address> getSchoolAddresses() {
        return schoolAddresses;
    }

    public List<String> getDatesOfBirth() {
        return datesOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getRace() {
        return race;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public List<Marking> getMarkings() {
        return markings;
    }

    public List<Charge> getCharges() {
        return charges;
    }
}
