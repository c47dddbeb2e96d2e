package com.elmetia.android.item;

/**
 * Marks the heading row of the V2 upgrade screen.
 */
public class UpgradeV2HeaderItem {
}
