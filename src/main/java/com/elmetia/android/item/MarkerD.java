package com.elmetia.android.item;

/**
 * Divider below the header of the sex offender list.
 */
public class MarkerD extends DividerItem {
}
