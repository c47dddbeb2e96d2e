package com.elmetia.android.item;

/**
 * Marks the row that closes a plan of the V2 upgrade screen's plan comparison.
 */
public class UpgradeV2PlanEndItem {
}
