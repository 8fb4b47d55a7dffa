/*
 * Dialog-button listener with no fields that forwards the dialog and the clicked button value
 * unchanged to the static MainActivity.onDialogCloseClick.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainUpdateFailedOkListener implements DialogInterface.OnClickListener {
    public MainUpdateFailedOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
