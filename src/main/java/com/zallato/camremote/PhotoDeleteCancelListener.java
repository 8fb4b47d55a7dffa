/*
 * Dialog-button listener with no fields that forwards to the static
 * PhotoActivity.onDialogCancelClick, the same handler PhotoDownloadCancelListener calls.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class PhotoDeleteCancelListener implements DialogInterface.OnClickListener {
    public PhotoDeleteCancelListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        PhotoActivity.onDialogCancelClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
