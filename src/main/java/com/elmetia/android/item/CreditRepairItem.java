package com.elmetia.android.item;

/**
 * Marks the credit repair row of a report list (ReportAdapter type 5000).
 */
public class CreditRepairItem {
}
