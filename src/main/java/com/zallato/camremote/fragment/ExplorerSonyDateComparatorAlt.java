/*
 * Another raw Comparator over ExplorerItemModel that returns ExplorerFragment.compareByDate's
 * result, so its ordering matches the fragment's other date comparators.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

final class ExplorerSonyDateComparatorAlt implements Comparator {
    public ExplorerSonyDateComparatorAlt() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ExplorerFragment.compareByDate((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
