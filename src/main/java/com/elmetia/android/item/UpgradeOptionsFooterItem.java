package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Footer below the upgrade options in a teaser report's table of contents. Serializable because
 * it travels inside ReportData.
 */
public class UpgradeOptionsFooterItem extends UpgradeFooterItem implements Serializable {
}
