/*
 * Wraps a list of untyped rows; the list passed to the constructor is kept as given and returned
 * by getItems, without a copy.
 */
package com.elmetia.android.item;

import java.util.List;

/**
 * A group of rows shown inside one "more information" row. Only SectionHeaderItem and
 * LockedSectionItem entries are drawn.
 */
public class ItemList {

    private List<Object> items;

    public ItemList(List<Object> items) {
        this.items = items;
    }

    public List<Object> getItems() {
        return items;
    }
}
