package com.elmetia.android.item;

/**
 * Added by UpgradeAccountActivity when there are no upgrade options; shown as the adapter's
 * no-options row.
 */
public class EmptyMarker extends NoUpgradeOptionsItem {
}
