package com.elmetia.android.item;

/**
 * Start of the app-only plan, the first plan of the V2 comparison: the comparison title row.
 */
public class AppOnlyPlanMarker extends UpgradeV2PlanComparisonTitleItem {
}
