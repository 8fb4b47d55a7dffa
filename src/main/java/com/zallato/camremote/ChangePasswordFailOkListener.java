/*
 * Dialog-button listener with no fields that passes the dialog and the clicked button value
 * unchanged to the static ChangePasswordActivity.onFailDialogOkClick, so one instance can serve
 * several dialogs.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class ChangePasswordFailOkListener implements DialogInterface.OnClickListener {
    public ChangePasswordFailOkListener() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ChangePasswordActivity.onFailDialogOkClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
