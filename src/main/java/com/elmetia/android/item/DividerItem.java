package com.elmetia.android.item;

/**
 * Marks a divider row in a report list (ReportAdapter type 132).
 */
public class DividerItem {
}
