/*
 * Models one person result parsed by Gson, with names, birth and death dates, addresses and
 * relatives. It turns the API's integer and string flags into booleans, maps unknown ages to a
 * high sort key, and builds a display name from the first entry in names.
 */
package com.elmetia.android.model.teaser.person;

import com.elmetia.android.util.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/**
 * Person Detail
 *
 */

public class Record implements Serializable{
    @SerializedName("bvid")
    private String elmeTiaId;
    @SerializedName("DOBs")
    private List<DateOfBirth> datesOfBirth;
    @SerializedName("DODs")
    private List<DateDeceased> datesOfDecease;
    @SerializedName("link")
    private String link;
    //NOTE: True boolean values are represented by 'string' integers (1 => true)
    @SerializedName("exactMatch")
    private String exactMatch;
    @SerializedName("Names")
    public List<Name> names;
    @SerializedName("Addresses")
    private List<Address> addresses;
    @SerializedName("Relatives")
    private List<Relative> relatives;
    @SerializedName("age")
    private int age;
    /**
     * hasAge arrives as an integer, not a boolean; hasAge() treats only 1 as true, so 0, 2 or -1
     * count as false.
     */
    @SerializedName("hasAge")
    private int hasAge;
    /**
     * Unlike hasAge, this flag is parsed as a JSON boolean, so the two flags are read differently.
     */
    @SerializedName("hasDeadAge")
    private boolean hasDeadAge;
    /**
     * The key here is lowercase deadage, while DateDeceased reads DeadAge; Gson matches keys
     * case-sensitively.
     */
    @SerializedName("deadage")
    private int deadAge;

    private String ageAsString;

    //NOTE: True boolean values are represented by 'string' integers (1 => true)
    private static final String TRUE_STRING = "1";
    /**
     * This value is larger than real ages, so records without an age sort after all others when
     * ordered ascending by getAgeToCompare.
     */
    private static final int UNKNOWN_AGE = 999;

    public String getElmeTiaId() {
        return elmeTiaId;
    }

    public List<DateOfBirth> getDatesOfBirth() {
        return datesOfBirth;
    }

    public List<DateDeceased> getDatesOfDecease() {
        return datesOfDecease;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Compares against "1" ignoring case, so "1" gives true, while "0", "true" or an empty string
     * give false.
     */
    public boolean isExactMatch() {
        return this.exactMatch.equalsIgnoreCase(Record.TRUE_STRING);
    }

    public boolean hasAge() {
        return hasAge == 1;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<Name> getNames() {
        return names;
    }

    public void setNames(List<Name> names) {
        this.names = names;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public boolean hasDeadAge() {
        return hasDeadAge;
    }

    public int getDeadAge() {
        return deadAge;
    }

    /**
     * Age 42 gives 42, and age 0 or -3 gives 999. Wrapping the value in BigInteger gives callers a
     * Comparable.
     */
    public BigInteger getAgeToCompare() {
        //NOTE: If age is zero or less, and therefore unknown or theoretically undefined, then set
        //age to unknown code for sorting purposes
        return BigInteger.valueOf((age > 0) ? age : Record.UNKNOWN_AGE);
    }

    public List<Relative> getRelatives() {
        return relatives;
    }

    /**
     * Uses only names.get(0) and joins its first, middle, last and suffix parts, each passed
     * through AppUtils.capitalize, with a space before every part after the first. Null or empty
     * parts are skipped, and a null or empty list or a null first entry gives an empty string.
     */
    public String getFullName() {
        StringBuilder fullName = new StringBuilder();

        if (getNames() != null && !getNames().isEmpty()) {
            //NOTE: Uses the first name in the list
            Name name = getNames().get(0);

            if (name != null) {
                if (name.getFirstName() != null && name.getFirstName().length() > 0) {
                    fullName.append(AppUtils.capitalize(name.getFirstName())); //Capitalize
                }
                if (name.getMiddleName() != null && name.getMiddleName().length() > 0) {
                    fullName.append(" ");
                    fullName.append(AppUtils.capitalize(name.getMiddleName())); //Capitalize
                }
                if (name.getLastName() != null && name.getLastName().length() > 0) {
                    fullName.append(" ");
                    fullName.append(AppUtils.capitalize(name.getLastName())); //Capitalize
                }
                if (name.getSuffix() != null && name.getSuffix().length() > 0) {
                    fullName.append(" ");
                    fullName.append(AppUtils.capitalize(name.getSuffix())); //Capitalize
                }
            }
        }

        return fullName.toString();
    }
}
