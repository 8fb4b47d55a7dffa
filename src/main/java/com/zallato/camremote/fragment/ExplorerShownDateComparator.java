/*
 * Sorts by delegating to ExplorerFragment.compareByDate; the raw Comparator casts both arguments,
 * so only ExplorerItemModel elements may be compared.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

final class ExplorerShownDateComparator implements Comparator {
    public ExplorerShownDateComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ExplorerFragment.compareByDate((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
