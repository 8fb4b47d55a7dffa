package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state; the button index is passed on to the static error handler.
 */
final class SettingsDetailFragmentLambda7DialogListener implements DialogInterface.OnClickListener {
    public SettingsDetailFragmentLambda7DialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsDetailFragment.ignoreDialogClick(dialogInterface, i);
    }
}
