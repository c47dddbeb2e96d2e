/*
 * Gathers license records into four typed lists, sporting, faa, weapon and professional, each
 * filled by Gson from the JSON key of the same name. The class adds no logic. A list stays null
 * when its key is absent and is empty for an empty array, so readers must handle both before
 * iterating.
 */
package com.elmetia.android.model.report.data;

import com.elmetia.android.model.report.data.license.FaaLicense;
import com.elmetia.android.model.report.data.license.ProfessionalLicense;
import com.elmetia.android.model.report.data.license.SportingLicense;
import com.elmetia.android.model.report.data.license.WeaponLicense;

import java.io.Serializable;
import java.util.List;

public class License implements Serializable {

    private List<SportingLicense> sporting;
    private List<FaaLicense> faa;
    private List<WeaponLicense> weapon;
    private List<ProfessionalLicense> professional;

    public List<SportingLicense> getSporting() {
        return sporting;
    }

    public void setSporting(List<SportingLicense> sporting) {
        this.sporting = sporting;
    }

    public List<FaaLicense> getFaa() {
        return faa;
    }

    public void setFaa(List<FaaLicense> faa) {
        this.faa = faa;
    }

    public List<WeaponLicense> getWeapon() {
        return weapon;
    }

    public void setWeapon(List<WeaponLicense> weapon) {
        this.weapon = weapon;
    }

    public List<ProfessionalLicense> getProfessional() {
        return professional;
    }

    public void setProfessional(List<ProfessionalLicense> professional) {
        this.professional = professional;
    }
}
