/*
 * Holds four role flags for the account, read by Gson from the "staff_info" object: admin,
 * blacklister, staff and beta tester. Each flag defaults to false when its key is missing.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StaffInfo implements Serializable {

    private boolean admin;
    @SerializedName("blacklister")
    private boolean blackLister;
    private boolean staff;
    @SerializedName("beta_tester")
    private boolean betaTester;

    public boolean isAdmin() {
        return this.admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isBlackLister() {
        return this.blackLister;
    }

    public void setBlackLister(boolean blackLister) {
        this.blackLister = blackLister;
    }

    public boolean isStaff() {
        return staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public boolean isBetaTester() {
        return betaTester;
    }

    public void setBetaTester(boolean betaTester) {
        this.betaTester = betaTester;
    }
}
