/*
 * Forwards list item clicks to CameraSettingsDetailFragment.onSettingItemClick and passes the
 * parent, row view, zero-based position and row id through unchanged; the Object target is cast to
 * that fragment on each click.
 */
package com.zallato.camremote.fragment;

import android.view.View;
import android.widget.AdapterView;

final class CameraSettingsDetailItemClickListener implements AdapterView.OnItemClickListener {
    private final Object target;

    private final void invoke(AdapterView parent, View view, int position, long id) {
        ((CameraSettingsDetailFragment) this.target).onSettingItemClick(parent, view, position, id);
    }

    public CameraSettingsDetailItemClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.invoke(parent, view, position, id);
    }
}
