package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Header placeholder at the top of a loading report's table of contents. Serializable because it
 * travels inside ReportData.
 */
public class HeaderPlaceholderItem extends ReportHeaderPlaceholderItem implements Serializable {
}
