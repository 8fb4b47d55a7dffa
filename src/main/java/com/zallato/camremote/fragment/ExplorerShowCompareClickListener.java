/*
 * Calls ExplorerFragment.showCompareActivity on each click; the clicked view is not passed on, so
 * the fragment cannot tell which bound view was pressed.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerShowCompareClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((ExplorerFragment) this.target).showCompareActivity();
    }

    public ExplorerShowCompareClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
