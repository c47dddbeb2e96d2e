/*
 * Describes one party to a bankruptcy case by a list of names and a list of addresses, each null
 * when absent. The address list is read from the plural "addresses" key, although the field and
 * its accessors use a singular name.
 */
package com.elmetia.android.model.report.data.court;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Name;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A party of a bankruptcy case (an entry of "creditors", "debtors", "trustees" or "attorneys"):
 * its "names" and "addresses". Built by ReportParser.
 */
public class CourtContact implements Serializable {
    @SerializedName("names")
    private List<Name> names;
    @SerializedName("addresses")
    private List<Address> address;

    public List<Name> getNames() {
        return names;
    }

    public void setNames(List<Name> names) {
        this.names = names;
    }

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }
}
