/*
 * Keeps no state and hands the dialog plus its button value to the static
 * SettingsDetailFragment.ignoreDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class SettingsDetailAttentionCancelListener implements DialogInterface.OnClickListener {
    public SettingsDetailAttentionCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsDetailFragment.ignoreDialogClick(dialogInterface, i);
    }
}
