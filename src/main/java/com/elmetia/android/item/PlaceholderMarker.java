package com.elmetia.android.item;

/**
 * Marks a loading placeholder row in the people search results and recent reports lists. Both
 * adapters test for it with instanceof, so any row class can take the placeholder layout by
 * implementing it.
 */
public interface PlaceholderMarker {
}
