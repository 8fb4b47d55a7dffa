/*
 * Dialog-button listener that passes the dialog and the clicked button value to
 * disableCameraButtonsOnError on the held object; the cast to MainActivity runs per click, so
 * another type throws ClassCastException.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainUnknownErrorOkListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public MainUnknownErrorOkListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((MainActivity)this.activity).disableCameraButtonsOnError(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
