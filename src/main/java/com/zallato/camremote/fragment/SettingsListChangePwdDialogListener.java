/*
 * Forwards the dialog and button value to the static SettingsListFragment.ignoreDialogClick
 * without keeping any state.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class SettingsListChangePwdDialogListener implements DialogInterface.OnClickListener {
    public SettingsListChangePwdDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsListFragment.ignoreDialogClick(dialogInterface, i);
    }
}
