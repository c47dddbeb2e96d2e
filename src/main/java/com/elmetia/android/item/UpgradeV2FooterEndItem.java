package com.elmetia.android.item;

/**
 * Marks the closing row of the V2 upgrade screen.
 */
public class UpgradeV2FooterEndItem {
}
