/*
 * Dialog-button listener that passes the dialog and the clicked button value to
 * onSuccDialogOkClick on the held object; the cast to ChangePasswordActivity happens at click
 * time, so another type throws ClassCastException.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class ChangePasswordSuccessOkListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public ChangePasswordSuccessOkListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((ChangePasswordActivity)this.activity).onSuccDialogOkClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
