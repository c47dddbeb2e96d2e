package com.elmetia.android.item;

/**
 * Marks a table-of-contents placeholder row shown while a report loads (ReportAdapter type 1001).
 */
public class TocPlaceholderItem {
}
