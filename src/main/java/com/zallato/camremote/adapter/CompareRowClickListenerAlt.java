/*
 * Stores an adapter and item as Object; each click casts them to CompareAdapter and
 * ExplorerItemModel and calls onCompareItemClick with the clicked view, so casts fail only then.
 */
package com.zallato.camremote.adapter;

import android.view.View;

import com.zallato.camremote.model.ExplorerItemModel;

final class CompareRowClickListenerAlt implements View.OnClickListener {
    private final Object adapter;
    private final Object item;

    private final void dispatch(View view) {
        ((CompareAdapter) this.adapter).onCompareItemClick((ExplorerItemModel) this.item, view);
    }

    public CompareRowClickListenerAlt(Object adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
