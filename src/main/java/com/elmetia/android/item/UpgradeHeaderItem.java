package com.elmetia.android.item;

/**
 * Marks the header row above the upgrade options in a report (ReportAdapter type 104).
 */
public class UpgradeHeaderItem {
}
