/*
 * Captures the popup view at construction and, on each click, calls
 * ExplorerFragment.onFilterAllClick with that popup view first and the clicked view second.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerFilterAllClickListener implements View.OnClickListener {
    private final ExplorerFragment fragment;

    private final View popupView;

    public ExplorerFilterAllClickListener(ExplorerFragment explorerFragment, View popupView) {
        this.fragment = explorerFragment;
        this.popupView = popupView;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onFilterAllClick(this.popupView, view);
    }
}
