/*
 * Dialog-button listener with no fields that forwards to the static MainActivity.onExitClick, the
 * same target as MainExitYesListener, so both run identical code.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainDetectErrorExitListener implements DialogInterface.OnClickListener {
    public MainDetectErrorExitListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onExitClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
