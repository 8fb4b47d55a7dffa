/*
 * On a dialog button press, calls firmwareUpdate on the held SettingsDetailFragment; the dialog
 * and button value are not passed on, so any button it is attached to triggers the same call.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class SettingsDetailFirmwareUpdateListener implements DialogInterface.OnClickListener {
    private final SettingsDetailFragment fragment;

    public SettingsDetailFirmwareUpdateListener(SettingsDetailFragment settingsDetailFragment) {
        this.fragment = settingsDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.firmwareUpdate();
    }
}
