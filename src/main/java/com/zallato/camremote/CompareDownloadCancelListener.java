/*
 * Dialog-button listener with no fields that forwards to the static
 * CompareActivity.onDialogCancelClick, the same handler CompareDeleteCancelListener calls, so
 * either class may be registered.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class CompareDownloadCancelListener implements DialogInterface.OnClickListener {
    public CompareDownloadCancelListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        CompareActivity.onDialogCancelClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
