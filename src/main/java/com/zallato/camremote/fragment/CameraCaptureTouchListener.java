/*
 * Forwards touch events to CameraFragment.onCaptureTouch and returns its result unchanged; a true
 * return tells Android the touch is consumed, while false lets it pass on to other handlers.
 */
package com.zallato.camremote.fragment;

import android.view.MotionEvent;
import android.view.View;

final class CameraCaptureTouchListener implements View.OnTouchListener {
    private final Object target;

    private final boolean invoke(View view, MotionEvent event) {
        return ((CameraFragment) this.target).onCaptureTouch(view, event);
    }

    public CameraCaptureTouchListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.invoke(view, event);
    }
}
