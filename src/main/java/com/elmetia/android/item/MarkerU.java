package com.elmetia.android.item;

/**
 * Loading placeholder row of the people search results list.
 */
public class MarkerU implements PlaceholderMarker {
}
