/*
 * Routes a view click to CameraFragment.onFocusNearClicked with the clicked view; a target that is
 * not a CameraFragment fails with ClassCastException at the first click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraFocusNearClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraFragment) this.target).onFocusNearClicked(view);
    }

    public CameraFocusNearClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
