package com.elmetia.android.item;

/**
 * Heading row of the V2 upgrade screen.
 */
public class HeaderMarker extends UpgradeV2HeaderItem {
}
