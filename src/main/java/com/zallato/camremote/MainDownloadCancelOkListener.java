/*
 * Dialog-button listener with no fields that passes the dialog and the clicked button value
 * unchanged to the static MainActivity.onDownloadCancelOk; it keeps no state between clicks.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainDownloadCancelOkListener implements DialogInterface.OnClickListener {
    public MainDownloadCancelOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDownloadCancelOk(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
