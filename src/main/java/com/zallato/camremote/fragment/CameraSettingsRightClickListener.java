/*
 * Routes a view click to CameraSettingsFragment.onRightButtonClick with the clicked view; the
 * target is kept as Object and cast to that fragment on each click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraSettingsRightClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraSettingsFragment) this.target).onRightButtonClick(view);
    }

    public CameraSettingsRightClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
