package com.zallato.camremote;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The activity is cast on each close; a null or non-MainActivity argument fails only at that
 * point.
 */
final class MainActivityLambda2OnClose
implements SlidingMenu.OnCloseListener {
    private final Object activity;

    public MainActivityLambda2OnClose(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((MainActivity)this.activity).fetchCameraCommonSettings();
    }

    @Override
    public final void onClose() {
        this.invoke();
    }
}
