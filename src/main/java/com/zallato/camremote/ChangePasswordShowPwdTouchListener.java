/*
 * Touch listener that returns onShowPwdTouch's result from the held object, which is cast to
 * ChangePasswordActivity on each event; returning false for a down event stops Android delivering
 * the rest of that gesture here.
 */
package com.zallato.camremote;

import android.view.MotionEvent;
import android.view.View;

final class ChangePasswordShowPwdTouchListener
implements View.OnTouchListener {
    private final Object activity;

    public ChangePasswordShowPwdTouchListener(Object activity) {
        this.activity = activity;
    }

    private boolean invoke(View view, MotionEvent motionEvent) {
        return ((ChangePasswordActivity)this.activity).onShowPwdTouch(view, motionEvent);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.invoke(view, motionEvent);
    }
}
