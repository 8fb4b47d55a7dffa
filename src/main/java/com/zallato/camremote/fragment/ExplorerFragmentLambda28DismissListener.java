package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

/**
 * Runs each time the popup window is dismissed and tells the fragment it closed.
 */
final class ExplorerFragmentLambda28DismissListener implements PopupWindow.OnDismissListener {
    private final ExplorerFragment fragment;

    public ExplorerFragmentLambda28DismissListener(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void onDismiss() {
        this.fragment.onPopupDismissed();
    }
}
