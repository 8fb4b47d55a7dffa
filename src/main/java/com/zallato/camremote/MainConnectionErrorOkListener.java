/*
 * Dialog-button listener with no fields that passes the dialog and the clicked button value
 * unchanged to the static MainActivity.onDialogCloseClick, so an instance can be reused.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainConnectionErrorOkListener implements DialogInterface.OnClickListener {
    public MainConnectionErrorOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
