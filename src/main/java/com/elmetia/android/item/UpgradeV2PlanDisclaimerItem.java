package com.elmetia.android.item;

/**
 * Marks the disclaimer row of the plan comparison of the V2 upgrade screen.
 */
public class UpgradeV2PlanDisclaimerItem {
}
