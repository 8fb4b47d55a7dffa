/*
 * Sends every click, with its view, to the static CameraFragment.onBlockedClick; no fragment
 * reference is kept.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraBlockedRightClickListener implements View.OnClickListener {
    public CameraBlockedRightClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CameraFragment.onBlockedClick(view);
    }
}
