/*
 * On each click, passes the AsyncResult and Button bound at construction, plus the clicked view,
 * to CameraFragment.onImagePushDownloadClick.
 */
package com.zallato.camremote.fragment;

import android.view.View;
import android.widget.Button;

import com.zallato.camremote.loader.AsyncResult;

final class CameraImagePushDownloadClickListener implements View.OnClickListener {
    private final CameraFragment callback;

    private final AsyncResult result;

    private final Button button;

    /**
     * Result and button stay fixed for this instance's lifetime, so a different result needs a new
     * listener.
     */
    public CameraImagePushDownloadClickListener(CameraFragment callback, AsyncResult asyncResult, Button button) {
        this.callback = callback;
        this.result = asyncResult;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onImagePushDownloadClick(this.result, this.button, view);
    }
}
