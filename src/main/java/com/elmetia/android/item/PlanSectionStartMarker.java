package com.elmetia.android.item;

/**
 * Start of the plan section of the V2 upgrade screen, right below the upgrade options: the arrow
 * row pointing down to the plans.
 */
public class PlanSectionStartMarker extends UpgradeV2BottomArrowItem {
}
