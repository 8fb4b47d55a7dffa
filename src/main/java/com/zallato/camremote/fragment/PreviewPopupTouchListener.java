/*
 * Forwards touch events to CameraFragment.onPreviewPopupTouch and returns its result unchanged;
 * true marks the touch as consumed for Android, while false lets other handlers receive it.
 */
package com.zallato.camremote.fragment;

import android.view.MotionEvent;
import android.view.View;

final class PreviewPopupTouchListener implements View.OnTouchListener {
    private final Object target;

    private final boolean invoke(View view, MotionEvent event) {
        return ((CameraFragment) this.target).onPreviewPopupTouch(view, event);
    }

    public PreviewPopupTouchListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.invoke(view, event);
    }
}
