/*
 * Routes each click to onImagePushDeleteClick on the held CameraFragment, passing the clicked view
 * so the fragment sees its source.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraImagePushDeleteClickListener implements View.OnClickListener {
    private final CameraFragment callback;

    public CameraImagePushDeleteClickListener(CameraFragment callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onImagePushDeleteClick(view);
    }
}
