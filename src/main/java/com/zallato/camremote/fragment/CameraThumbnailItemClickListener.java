/*
 * Forwards thumbnail gallery item clicks to CameraFragment.onThumbnailGalleryItemClick and passes
 * the parent, item view, zero-based position and row id through unchanged; the Object target is
 * cast to CameraFragment on each click.
 */
package com.zallato.camremote.fragment;

import android.view.View;
import android.widget.AdapterView;

final class CameraThumbnailItemClickListener implements AdapterView.OnItemClickListener {
    private final Object target;

    private final void invoke(AdapterView parent, View view, int position, long id) {
        ((CameraFragment) this.target).onThumbnailGalleryItemClick(parent, view, position, id);
    }

    public CameraThumbnailItemClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.invoke(parent, view, position, id);
    }
}
