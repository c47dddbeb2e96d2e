package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Title above the upgrade options in a teaser report's table of contents. Serializable because
 * it travels inside ReportData.
 */
public class UpgradeOptionsTitleItem extends UpgradeHeaderItem implements Serializable {
}
