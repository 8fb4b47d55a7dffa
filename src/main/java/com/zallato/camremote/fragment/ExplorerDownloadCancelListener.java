/*
 * Sends the dialog and pressed-button value to the static ExplorerFragment.onCancelDialogClick,
 * the same target ExplorerDeleteCancelListener uses.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class ExplorerDownloadCancelListener implements DialogInterface.OnClickListener {
    public ExplorerDownloadCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExplorerFragment.onCancelDialogClick(dialogInterface, i);
    }
}
