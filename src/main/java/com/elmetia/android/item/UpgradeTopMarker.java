package com.elmetia.android.item;

/**
 * First row of UpgradeAccountActivity's list, the header above the upgrade options.
 */
public class UpgradeTopMarker extends UpgradeHeaderItem {
}
