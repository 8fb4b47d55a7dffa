/*
 * Hands a dialog button press to CameraFragment.onDeleteConfirmClick unchanged, passing both the
 * DialogInterface and the int button value Android supplies.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class CameraDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final CameraFragment fragment;

    public CameraDeleteConfirmListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onDeleteConfirmClick(dialogInterface, i);
    }
}
