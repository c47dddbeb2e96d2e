package com.elmetia.android.item;

/**
 * Last marker of UpgradeAccountActivity's list, shown as the upgrade footer row.
 */
public class UpgradeBottomMarker extends UpgradeFooterItem {
}
