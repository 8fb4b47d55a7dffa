/*
 * Dialog-button listener with no fields that, like MainCommonDialogOkListener, forwards the dialog
 * and the clicked button value to the static MainActivity.onDialogCloseClick.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainDownloadFailedOkListener implements DialogInterface.OnClickListener {
    public MainDownloadFailedOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
