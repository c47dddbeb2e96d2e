/*
 * Immutable value holding two parallel groups of figures, assessed and market, each with its own
 * year string plus land, improvements, total and tax amounts; everything is set in one
 * eleven-argument constructor and only read through getters.
 */
package com.elmetia.android.item;

/**
 * Tax row of a property report: the assessed and the market values of one year. A value of 0 is
 * not shown.
 */
public class PropertyTaxItem {

    private String title;
    /**
     * The year is a String, so it is kept exactly as passed and may be null or free text.
     */
    private String assessedYear;
    private double assessedLand;
    private double assessedImprovements;
    /**
     * Stored as passed, not computed from land plus improvements, so it need not equal their sum.
     */
    private double assessedTotal;
    private double assessedTax;
    private String marketYear;
    private double marketLand;
    private double marketImprovements;
    private double marketTotal;
    private double marketTax;

    /**
     * Arguments are positional and most are doubles, so swapping two of them still compiles; keep
     * the order year, land, improvements, total, tax for assessed, then the same five for market.
     */
    public PropertyTaxItem(String title, String assessedYear, double assessedLand, double assessedImprovements,
                           double assessedTotal, double assessedTax, String marketYear, double marketLand,
                           double marketImprovements, double marketTotal, double marketTax) {
        this.title = title;
        this.assessedYear = assessedYear;
        this.assessedLand = assessedLand;
        this.assessedImprovements = assessedImprovements;
        this.assessedTotal = assessedTotal;
        this.assessedTax = assessedTax;
        this.marketYear = marketYear;
        this.marketLand = marketLand;
        this.marketImprovements = marketImprovements;
        this.marketTotal = marketTotal;
        this.marketTax = marketTax;
    }

    public String getTitle() {
        return title;
    }

    public String getAssessedYear() {
        return assessedYear;
    }

    public double getAssessedLand() {
        return assessedLand;
    }

    public double getAssessedImprovements() {
        return assessedImprovements;
    }

    public double getAssessedTotal() {
        return assessedTotal;
    }

    public double getAssessedTax() {
        return assessedTax;
    }

    public String getMarketYear() {
        return marketYear;
    }

    public double getMarketLand() {
        return marketLand;
    }

    public double getMarketImprovements() {
        return marketImprovements;
    }

    public double getMarketTotal() {
        return marketTotal;
    }

    public double getMarketTax() {
        return marketTax;
    }
}
