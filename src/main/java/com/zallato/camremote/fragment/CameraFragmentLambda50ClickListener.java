package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps the fragment and passes the settings button click to it.
 */
final class CameraFragmentLambda50ClickListener implements View.OnClickListener {
    private final CameraFragment fragment;

    public CameraFragmentLambda50ClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onRedetectClick(view);
    }
}
