/*
 * Sliding-menu close callback that calls fetchCameraCommonSettings on the held object, which is
 * cast to MainActivity each time the menu closes, so it must be one.
 */
package com.zallato.camremote;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuCloseListener
implements SlidingMenu.OnCloseListener {
    private final Object activity;

    public MainMenuCloseListener(Object activity) {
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
