/*
 * Stateless click listener that forwards every clicked view to the static
 * ExplorerAdapter.handleExplorerClick, so no adapter instance is held.
 */
package com.zallato.camremote.adapter;

import android.view.View;

final class ExplorerStaticClickListener
        implements View.OnClickListener {

    private final void dispatch(View view) {
        ExplorerAdapter.handleExplorerClick(view);
    }

    public ExplorerStaticClickListener() {
    }

    @Override
    public final void onClick(View view) {
        this.dispatch(view);
    }
}
