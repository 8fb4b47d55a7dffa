/*
 * Forwards a click and its view to CameraFragment.onRedetectClick;
 * CameraTitleRedetectClickListener calls that same method.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraSummaryRedetectClickListener implements View.OnClickListener {
    private final CameraFragment fragment;

    public CameraSummaryRedetectClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onRedetectClick(view);
    }
}
