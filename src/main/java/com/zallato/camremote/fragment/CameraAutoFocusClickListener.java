/*
 * Routes a view click to CameraFragment.onAutoFocusClicked with the clicked view; the stored
 * target is cast to CameraFragment on each click, so any other type throws ClassCastException.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraAutoFocusClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraFragment) this.target).onAutoFocusClicked(view);
    }

    public CameraAutoFocusClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
