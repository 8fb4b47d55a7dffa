/*
 * Routes a view click to ExplorerFragment.onGalleryButtonClick with the clicked view; a target of
 * another type fails with ClassCastException on the first click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerGalleryClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((ExplorerFragment) this.target).onGalleryButtonClick(view);
    }

    public ExplorerGalleryClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
