/*
 * Routes a view click to CameraFragment.onStepUpRightClick with the clicked view; the Object
 * target is cast on each click, so a type error shows up only at that point.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraStepUpRightClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraFragment) this.target).onStepUpRightClick(view);
    }

    public CameraStepUpRightClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
