/*
 * Dialog-button listener with no fields that forwards to the static MainActivity.onExitClick, the
 * same handler MainDetectErrorExitListener calls.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainExitYesListener implements DialogInterface.OnClickListener {
    public MainExitYesListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onExitClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
