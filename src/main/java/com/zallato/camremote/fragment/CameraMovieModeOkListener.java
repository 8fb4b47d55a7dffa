package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state because the handler is static on CameraFragment. One instance can therefore
 * serve any dialog.
 */
final class CameraMovieModeOkListener implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialog, int which) {
        CameraFragment.onDialogClick(dialog, which);
    }

    public CameraMovieModeOkListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.invoke(dialog, which);
    }
}
