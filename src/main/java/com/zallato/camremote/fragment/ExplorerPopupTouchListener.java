/*
 * Passes each touch event and its view to ExplorerFragment.onPopupTouch and returns that result,
 * which tells Android whether the event was consumed.
 */
package com.zallato.camremote.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ExplorerPopupTouchListener implements View.OnTouchListener {
    private final ExplorerFragment fragment;

    public ExplorerPopupTouchListener(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.fragment.onPopupTouch(view, event);
    }
}
