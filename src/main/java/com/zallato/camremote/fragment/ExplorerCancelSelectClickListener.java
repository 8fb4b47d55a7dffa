/*
 * Routes a view click to ExplorerFragment.onCancelSelectClick with the clicked view; the target is
 * kept as Object and cast to ExplorerFragment on each click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerCancelSelectClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((ExplorerFragment) this.target).onCancelSelectClick(view);
    }

    public ExplorerCancelSelectClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
