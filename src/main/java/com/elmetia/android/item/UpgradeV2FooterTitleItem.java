package com.elmetia.android.item;

/**
 * Marks the title row above the footer features of the V2 upgrade screen.
 */
public class UpgradeV2FooterTitleItem {
}
