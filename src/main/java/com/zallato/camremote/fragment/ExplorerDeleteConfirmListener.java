/*
 * Forwards a dialog button press to onDeleteConfirmed on the held ExplorerFragment, keeping both
 * the DialogInterface and the int button value.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class ExplorerDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ExplorerFragment fragment;

    public ExplorerDeleteConfirmListener(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onDeleteConfirmed(dialogInterface, i);
    }
}
