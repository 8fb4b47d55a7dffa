/*
 * Dialog button handler that passes both the DialogInterface and the pressed button's int value
 * straight to onCaptureRetryClick on the held CameraFragment.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class CameraCaptureRetryListener implements DialogInterface.OnClickListener {
    private final CameraFragment fragment;

    public CameraCaptureRetryListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onCaptureRetryClick(dialogInterface, i);
    }
}
