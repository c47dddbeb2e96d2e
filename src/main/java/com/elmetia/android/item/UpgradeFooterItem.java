package com.elmetia.android.item;

/**
 * Marks the footer row below the upgrade options (ReportAdapter type 106, UpgradeAccountAdapter
 * VIEW_TYPE_UPGRADE_FOOTER).
 */
public class UpgradeFooterItem {
}
