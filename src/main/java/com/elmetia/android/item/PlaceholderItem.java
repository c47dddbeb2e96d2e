package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Loading placeholder row. It fills a loading report's table of contents (UniversalReportActivity)
 * and the recent reports list (RecentReportsFragment), so it is both a table-of-contents
 * placeholder and a placeholder marker. Serializable because it travels inside ReportData.
 */
public class PlaceholderItem extends TocPlaceholderItem implements PlaceholderMarker, Serializable {
}
