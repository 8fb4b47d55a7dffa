/*
 * Notifies the held ExplorerFragment through onPopupDismissed when the PopupWindow it is
 * registered on is dismissed; no arguments are passed.
 */
package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

final class ExplorerPopupDismissListener implements PopupWindow.OnDismissListener {
    private final ExplorerFragment fragment;

    public ExplorerPopupDismissListener(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void onDismiss() {
        this.fragment.onPopupDismissed();
    }
}
