/*
 * Sliding-menu open callback that calls refreshSlideMenuSettings on the held object, which is cast
 * to MainActivity each time the menu opens, so it must be one.
 */
package com.zallato.camremote;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuOpenListener
implements SlidingMenu.OnOpenListener {
    private final Object activity;

    public MainMenuOpenListener(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((MainActivity)this.activity).refreshSlideMenuSettings();
    }

    @Override
    public final void onOpen() {
        this.invoke();
    }
}
