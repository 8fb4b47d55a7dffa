/*
 * Sorts explorer items by passing each pair to the static ExplorerFragment.compareByDate, so that
 * ordering is defined in one place.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

/**
 * Same ordering as ItemSorter.compareItems; a non-ExplorerItemModel argument throws
 * ClassCastException.
 */
final class ExplorerLoadedDateComparator implements Comparator {
    public ExplorerLoadedDateComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The sign of the result is returned unchanged to the sort.
        return ExplorerFragment.compareByDate((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
