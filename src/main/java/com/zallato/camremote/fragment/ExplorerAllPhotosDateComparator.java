/*
 * Raw Comparator that orders items through ExplorerFragment.compareByDate; each element must be an
 * ExplorerItemModel or the cast throws ClassCastException.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

final class ExplorerAllPhotosDateComparator implements Comparator {
    public ExplorerAllPhotosDateComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ExplorerFragment.compareByDate((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
