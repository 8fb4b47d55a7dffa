package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Holds no state; the click goes to the static onBlockedClick handler.
 */
final class CameraFragmentLambda48ClickListener implements View.OnClickListener {
    public CameraFragmentLambda48ClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CameraFragment.onBlockedClick(view);
    }
}
