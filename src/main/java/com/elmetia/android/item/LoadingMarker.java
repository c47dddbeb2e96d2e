package com.elmetia.android.item;

/**
 * Marks the "loading more" row at the end of the recent reports list.
 */
public class LoadingMarker {
}
