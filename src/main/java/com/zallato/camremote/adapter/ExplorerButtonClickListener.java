/*
 * Click listener for an explorer row's button: it holds the adapter, item and ImageButton as
 * Object and forwards them with the clicked view to ExplorerAdapter.onExplorerButtonClick.
 */
package com.zallato.camremote.adapter;

import android.view.View;
import android.widget.ImageButton;

import com.zallato.camremote.model.ExplorerItemModel;

final class ExplorerButtonClickListener
        implements View.OnClickListener {

    private final Object adapter;
    private final Object item;
    private final Object button;

    /**
     * Casts run on each click, so wrong argument types fail there.
     */
    private final void dispatch(View view) {
        ((ExplorerAdapter) this.adapter)
                .onExplorerButtonClick((ExplorerItemModel) this.item, (ImageButton) this.button, view);
    }

    public ExplorerButtonClickListener(Object adapter, Object item, Object button) {
        this.adapter = adapter;
        this.item = item;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        this.dispatch(view);
    }
}
