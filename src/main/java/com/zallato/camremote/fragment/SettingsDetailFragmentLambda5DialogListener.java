package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state; the button index is passed on to the static info handler.
 */
final class SettingsDetailFragmentLambda5DialogListener implements DialogInterface.OnClickListener {
    public SettingsDetailFragmentLambda5DialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsDetailFragment.ignoreDialogClick(dialogInterface, i);
    }
}
