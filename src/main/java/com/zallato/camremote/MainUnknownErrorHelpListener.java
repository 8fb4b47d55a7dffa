/*
 * Dialog-button listener that passes the dialog and the clicked button value to showSettingsHelp
 * on the held object; the cast to MainActivity runs per click, so another type throws
 * ClassCastException.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class MainUnknownErrorHelpListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public MainUnknownErrorHelpListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((MainActivity)this.activity).showSettingsHelp(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
