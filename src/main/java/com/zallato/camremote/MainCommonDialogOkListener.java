/*
 * Dialog-button listener with no fields that forwards to the static
 * MainActivity.onDialogCloseClick, the handler also called by the connection-error,
 * download-failed, exit-no and update-failed listeners.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainCommonDialogOkListener implements DialogInterface.OnClickListener {
    public MainCommonDialogOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
