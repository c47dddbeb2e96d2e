package com.elmetia.android.item;

/**
 * End of the plan section of the V2 upgrade screen, after the last plan: the plan disclaimer row.
 */
public class PlanSectionEndMarker extends UpgradeV2PlanDisclaimerItem {
}
