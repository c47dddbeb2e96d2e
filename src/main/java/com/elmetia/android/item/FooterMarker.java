package com.elmetia.android.item;

/**
 * Last row of the V2 upgrade screen, after the footer features.
 */
public class FooterMarker extends UpgradeV2FooterEndItem {
}
