/*
 * Carries the active terms-of-service and privacy-policy version numbers that Gson reads from the
 * "legal_doc_info" object of Account.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LegalDocumentInfo implements Serializable {
    /**
     * Both versions are plain ints, so a missing key reads as 0.
     */
    @SerializedName("active_tos_version")
    private int tos;
    @SerializedName("active_privacy_policy_version")
    private int privacy;

    public int getTos() {
        return this.tos;
    }

    public void setTos(int tos) {
        this.tos = tos;
    }

    public int getPrivacy() {
        return this.privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }
}
