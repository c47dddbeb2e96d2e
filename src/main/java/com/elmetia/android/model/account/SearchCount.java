/*
 * Carries per-account search quotas from the "search_counts" object: an allocated and a remaining
 * count for bankruptcies and for liens and judgments, plus the replenishment date. The values are
 * stored as received, and nothing is computed from them here.
 */
package com.elmetia.android.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchCount implements Serializable {

    /**
     * This is kept as the raw JSON string with no date parsing here, so any reader must parse it
     * itself.
     */
    @SerializedName("replenishment_date")
    private String replenishmentDate;

    @SerializedName("allocated_bankruptcies")
    private int allocatedBankruptcies;

    /**
     * The field and accessor names spell "Judgements" while the JSON key spells "judgments"; the
     * key binding survives a field rename only while the annotation stays.
     */
    @SerializedName("allocated_liens_and_judgments")
    private int allocatedLiensAndJudgements;

    /**
     * Remaining counts are not checked against allocated ones, so any pair of ints in the JSON is
     * stored as is.
     */
    @SerializedName("remaining_bankruptcies")
    private int remainingBankruptcies;

    @SerializedName("remaining_liens_and_judgments")
    private int remainingLiensAndJudgements;

    public String getReplenishmentDate() {
        return replenishmentDate;
    }

    public void setReplenishmentDate(String replenishmentDate) {
        this.replenishmentDate = replenishmentDate;
    }

    public int getAllocatedBankruptcies() {
        return allocatedBankruptcies;
    }

    public void setAllocatedBankruptcies(int allocatedBankruptcies) {
        this.allocatedBankruptcies = allocatedBankruptcies;
    }

    public int getAllocatedLiensAndJudgements() {
        return allocatedLiensAndJudgements;
    }

    public void setAllocatedLiensAndJudgements(int allocatedLiensAndJudgements) {
        this.allocatedLiensAndJudgements = allocatedLiensAndJudgements;
    }

    public int getRemainingBankruptcies() {
        return remainingBankruptcies;
    }

    public void setRemainingBankruptcies(int remainingBankruptcies) {
        this.remainingBankruptcies = remainingBankruptcies;
    }

    public int getRemainingLiensAndJudgements() {
        return remainingLiensAndJudgements;
    }

    public void setRemainingLiensAndJudgements(int remainingLiensAndJudgements) {
        this.remainingLiensAndJudgements = remainingLiensAndJudgements;
    }
}
