/*
 * Dialog-button listener with no fields that forwards to the static
 * CompareActivity.onDialogCancelClick, the same target CompareDownloadCancelListener calls, so the
 * two behave identically.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class CompareDeleteCancelListener implements DialogInterface.OnClickListener {
    public CompareDeleteCancelListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        CompareActivity.onDialogCancelClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
