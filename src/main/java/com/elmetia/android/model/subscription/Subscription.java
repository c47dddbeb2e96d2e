/*
 * Wraps the upgrade_options JSON array as a list of UpgradeOption; Gson leaves the list null when
 * the key is absent, so callers should check before iterating.
 */
package com.elmetia.android.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subscription implements Serializable{
    @SerializedName("upgrade_options")
    private List<UpgradeOption> upgradeOptions;

    public List<UpgradeOption> getUpgradeOptions() {
        return upgradeOptions;
    }

    public void setUpgradeOptions(List<UpgradeOption> upgradeOptions) {
        this.upgradeOptions = upgradeOptions;
    }
}
