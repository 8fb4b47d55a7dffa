/*
 * Routes a view click to CameraFragment.onLockPvClicked with the clicked view; the Object target
 * is cast on every click and is not typed at construction.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraLockPvClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraFragment) this.target).onLockPvClicked(view);
    }

    public CameraLockPvClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
