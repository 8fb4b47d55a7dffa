/*
 * Reports the dismissal of the dialog it is registered on to
 * CameraFragment.onQuickMenuDialogDismissed, passing the dismissed DialogInterface through.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class CameraQuickMenuDismissListener implements DialogInterface.OnDismissListener {
    private final CameraFragment fragment;

    public CameraQuickMenuDismissListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.onQuickMenuDialogDismissed(dialogInterface);
    }
}
