/*
 * Orders ExplorerItemModel entries via ExplorerFragment.compareByName; as a raw Comparator it
 * throws ClassCastException on any other element type.
 */
package com.zallato.camremote.fragment;

import com.zallato.camremote.model.ExplorerItemModel;

import java.util.Comparator;

final class ExplorerNameComparator implements Comparator {
    public ExplorerNameComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ExplorerFragment.compareByName((ExplorerItemModel) obj, (ExplorerItemModel) obj2);
    }
}
