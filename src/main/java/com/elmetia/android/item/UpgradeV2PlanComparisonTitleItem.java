package com.elmetia.android.item;

/**
 * Marks the title row above the plan comparison of the V2 upgrade screen.
 */
public class UpgradeV2PlanComparisonTitleItem {
}
