/*
 * On each click, hands the fixed popup view and then the clicked view to
 * ExplorerFragment.onFilterVideoClick; both references are set once in the constructor.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerFilterVideoClickListener implements View.OnClickListener {
    private final ExplorerFragment fragment;

    private final View popupView;

    public ExplorerFilterVideoClickListener(ExplorerFragment explorerFragment, View popupView) {
        this.fragment = explorerFragment;
        this.popupView = popupView;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onFilterVideoClick(this.popupView, view);
    }
}
