package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

/**
 * Runs whenever the popup closes, however it was dismissed. It forwards to CameraFragment with no
 * arguments.
 */
final class PopmenuDismissListener implements PopupWindow.OnDismissListener {
    private final Object target;

    private final void invoke() {
        ((CameraFragment) this.target)._lambda$_com_zallato_camremote_fragment_CameraFragment_lambda$54();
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
