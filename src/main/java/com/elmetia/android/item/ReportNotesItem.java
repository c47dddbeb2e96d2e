package com.elmetia.android.item;

/**
 * Marks a report notes row (ReportAdapter type 109).
 */
public class ReportNotesItem {
}
