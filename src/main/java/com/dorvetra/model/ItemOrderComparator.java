/*
 * Orders MediaItems by ascending getOrder(), for sorting a SortedItemGroup's children; every
 * compared object must be a MediaItem.
 */
package com.dorvetra.model;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {

    final SortedItemGroup group;

    ItemOrderComparator(SortedItemGroup group) {
        this.group = group;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return ((MediaItem) obj1).getOrder() - ((MediaItem) obj2).getOrder();
    }
}
