/*
 * Sends the dialog and button value to the static SettingsDetailFragment.ignoreDialogClick; it
 * holds no fragment reference.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class SettingsDetailUpdateFailedOkListener implements DialogInterface.OnClickListener {
    public SettingsDetailUpdateFailedOkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsDetailFragment.ignoreDialogClick(dialogInterface, i);
    }
}
