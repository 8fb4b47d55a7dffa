/*
 * Calls ExplorerFragment.showDeleteDialog on each click and ignores the clicked view; the Object
 * target is cast to ExplorerFragment only when a click arrives.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerShowDeleteClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((ExplorerFragment) this.target).showDeleteDialog();
    }

    public ExplorerShowDeleteClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
