package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Runs whenever the dialog is dismissed, including after a cancel, and passes the dialog to the
 * fragment.
 */
final class CameraFragmentLambda42DismissListener implements DialogInterface.OnDismissListener {
    private final CameraFragment fragment;

    public CameraFragmentLambda42DismissListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.onQuickMenuDialogDismissed(dialogInterface);
    }
}
