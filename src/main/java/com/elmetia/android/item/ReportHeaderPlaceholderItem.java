package com.elmetia.android.item;

/**
 * Marks the header placeholder row shown while a report loads (ReportAdapter type 1000).
 */
public class ReportHeaderPlaceholderItem {
}
