package com.elmetia.android.item;

/**
 * "Loading more" row appended to the recent reports list while more reports remain.
 */
public class LoadingItem extends LoadingMarker {
}
