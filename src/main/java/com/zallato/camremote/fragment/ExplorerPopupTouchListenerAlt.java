/*
 * Forwards touch events to ExplorerFragment.onPopupTouch and returns its result unchanged; true
 * marks the touch as consumed for Android, while false lets other handlers receive it.
 */
package com.zallato.camremote.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ExplorerPopupTouchListenerAlt implements View.OnTouchListener {
    private final Object target;

    private final boolean invoke(View view, MotionEvent event) {
        return ((ExplorerFragment) this.target).onPopupTouch(view, event);
    }

    public ExplorerPopupTouchListenerAlt(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.invoke(view, event);
    }
}
