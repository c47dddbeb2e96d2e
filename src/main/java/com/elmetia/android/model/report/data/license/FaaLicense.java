/*
 * Adds a list of FaaCertification entries to BaseLicense; the list is null, not empty, until
 * something sets it.
 */
package com.elmetia.android.model.report.data.license;

import java.util.List;

public class FaaLicense extends BaseLicense {

    private List<FaaCertification> certifications;

    public List<FaaCertification> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<FaaCertification> certifications) {
        this.certifications = certifications;
    }
}
