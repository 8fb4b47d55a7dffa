/*
 * Routes a view click to CameraSettingsDetailFragment.onBackClick with the clicked view; the
 * target is cast to that fragment type on each click, not at construction.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class CameraSettingsDetailBackClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((CameraSettingsDetailFragment) this.target).onBackClick(view);
    }

    public CameraSettingsDetailBackClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
