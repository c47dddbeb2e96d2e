package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Last table-of-contents row of a person report for free-subscription accounts, shown as the
 * credit repair row. Serializable because it travels inside ReportData.
 */
public class FreeSubscriptionItem extends CreditRepairItem implements Serializable {
}
