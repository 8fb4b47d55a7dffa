/*
 * Dialog-button listener with no fields that forwards to the static
 * PhotoActivity.onDialogCancelClick, the same handler PhotoDeleteCancelListener calls, so the two
 * behave identically.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class PhotoDownloadCancelListener implements DialogInterface.OnClickListener {
    public PhotoDownloadCancelListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        PhotoActivity.onDialogCancelClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
