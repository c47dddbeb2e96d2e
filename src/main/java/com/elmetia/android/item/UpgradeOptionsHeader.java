package com.elmetia.android.item;

/**
 * Header above the upgrade options of the upgrade section page (ReportTocSectionFragment).
 */
public class UpgradeOptionsHeader extends UpgradeHeaderItem {
}
