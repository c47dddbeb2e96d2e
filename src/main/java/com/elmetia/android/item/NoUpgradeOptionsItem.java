package com.elmetia.android.item;

/**
 * Marks the row shown in the upgrade list when there are no upgrade options.
 */
public class NoUpgradeOptionsItem {
}
