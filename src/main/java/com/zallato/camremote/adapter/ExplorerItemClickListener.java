/*
 * Per-row click listener that keeps an ExplorerAdapter and an ExplorerItemModel as Object and, on
 * click, passes the item and clicked view to onExplorerItemClick; casts happen at click time.
 */
package com.zallato.camremote.adapter;

import android.view.View;

import com.zallato.camremote.model.ExplorerItemModel;

final class ExplorerItemClickListener implements View.OnClickListener {
    private final Object item;
    private final Object adapter;

    private final void dispatch(View view) {
        ((ExplorerAdapter) this.adapter).onExplorerItemClick((ExplorerItemModel) this.item, view);
    }

    public ExplorerItemClickListener(Object adapter, Object item) {
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
