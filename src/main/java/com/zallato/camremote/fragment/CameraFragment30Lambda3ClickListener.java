package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps only the callback; unlike the per-result button listener, this click carries no result.
 */
final class CameraFragment30Lambda3ClickListener implements View.OnClickListener {
    private final CameraFragment callback;

    public CameraFragment30Lambda3ClickListener(CameraFragment callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onImagePushDeleteClick(view);
    }
}
