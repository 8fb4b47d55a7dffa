package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Holds no state; the overlay click goes to a static handler.
 */
final class CameraFragmentLambda47ClickListener implements View.OnClickListener {
    public CameraFragmentLambda47ClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CameraFragment.onBlockedClick(view);
    }
}
