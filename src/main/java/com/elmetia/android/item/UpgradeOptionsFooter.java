package com.elmetia.android.item;

/**
 * Footer below the upgrade options of the upgrade section page (ReportTocSectionFragment).
 */
public class UpgradeOptionsFooter extends UpgradeFooterItem {
}
