/*
 * Date ordering for ExplorerItemModel lists, delegated entirely to ExplorerFragment.compareByDate;
 * non-ExplorerItemModel arguments fail the cast with ClassCastException.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

final class ExplorerSonyDateComparator implements Comparator {
    public ExplorerSonyDateComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ExplorerFragment.compareByDate((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
