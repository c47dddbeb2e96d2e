/*
 * Carries plan and legal details for a purchase, filled by Gson from the JSON keys named in each
 * annotation. Values such as the first billing date arrive already formatted and go back unchanged
 * through the getters.
 */
package com.elmetia.android.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Disclaimer implements Serializable {


    /**
     * Gson leaves this at 0 when the key is absent, so a zero amount cannot be told apart from a
     * missing one.
     */
    @SerializedName("plan_amount")
    private int planAmount;


    @SerializedName("unique_name")
    private String uniqueName;


    /**
     * This field has no annotation, so Gson reads the JSON key recurring under its default field
     * naming, and it stays false when that key is absent.
     */
    private boolean recurring;


    /**
     * This is the number of renewal units, read together with planRenewalPeriodType, and it is 0
     * when the key is absent.
     */
    @SerializedName("plan_renewal_period")
    private int planRenewalPeriod;


    @SerializedName("plan_renewal_period_type")
    private String planRenewalPeriodType;


    @SerializedName("customer_service_phone")
    private String customerServicePhone;


    /**
     * The date is stored as the string it arrives as, and nothing here parses it.
     */
    @SerializedName("first_billing_date_formatted")
    private String firstBillingDate;


    /**
     * Here and for the two links below, the field names differ from the JSON keys, so renaming a
     * key means changing the annotation, not the field.
     */
    @SerializedName("web_tos_link")
    private String tosLink;


    @SerializedName("membership_link")
    private String membershipAgreementLink;


    @SerializedName("privacy_policy_link")
    private String privacyPolicyLink;

    public int getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(int planAmount) {
        this.planAmount = planAmount;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public int getPlanRenewalPeriod() {
        return planRenewalPeriod;
    }

    public void setPlanRenewalPeriod(int planRenewalPeriod) {
        this.planRenewalPeriod = planRenewalPeriod;
    }

    public String getPlanRenewalPeriodType() {
        return planRenewalPeriodType;
    }

    public void setPlanRenewalPeriodType(String planRenewalPeriodType) {
        this.planRenewalPeriodType = planRenewalPeriodType;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public String getFirstBillingDate() {
        return firstBillingDate;
    }

    public void setFirstBillingDate(String firstBillingDate) {
        this.firstBillingDate = firstBillingDate;
    }

    public String getTosLink() {
        return tosLink;
    }

    public void setTosLink(String tosLink) {
        this.tosLink = tosLink;
    }

    public String getMembershipAgreementLink() {
        return membershipAgreementLink;
    }

    public void setMembershipAgreementLink(String membershipAgreementLink) {
        this.membershipAgreementLink = membershipAgreementLink;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }


}
