/*
 * Stateless click handler that sends the clicked view to the static CameraFragment.onBlockedClick.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraBlockedLeftClickListener implements View.OnClickListener {
    public CameraBlockedLeftClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CameraFragment.onBlockedClick(view);
    }
}
