package com.elmetia.android.item;

/**
 * Marks the arrow row below the upgrade options of the V2 upgrade screen.
 */
public class UpgradeV2BottomArrowItem {
}
