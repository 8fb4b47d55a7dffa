/*
 * Sends each click, with the clicked view, to onRedetectClick on the held CameraFragment, the
 * handler CameraSummaryRedetectClickListener also uses.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraTitleRedetectClickListener implements View.OnClickListener {
    private final CameraFragment fragment;

    public CameraTitleRedetectClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onRedetectClick(view);
    }
}
