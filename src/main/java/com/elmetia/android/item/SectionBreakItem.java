package com.elmetia.android.item;

import java.io.Serializable;

/**
 * Break after an overview block of a report's table of contents, shown as a divider. Serializable
 * because it travels inside ReportData.
 */
public class SectionBreakItem extends DividerItem implements Serializable {
}
