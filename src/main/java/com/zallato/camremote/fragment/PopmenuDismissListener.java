/*
 * Forwards a PopupWindow dismissal to CameraFragment.onPopmenuDismissed; the dismiss callback
 * carries no arguments, and the target is cast to CameraFragment when the callback fires.
 */
package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

final class PopmenuDismissListener implements PopupWindow.OnDismissListener {
    private final Object target;

    private final void invoke() {
        ((CameraFragment) this.target).onPopmenuDismissed();
    }

    public PopmenuDismissListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        this.invoke();
    }
}
