/*
 * Small stand-in written for this project: replaces SlidingFragmentActivity of the SlidingMenu
 * library (com.jeremyfeinstein.slidingmenu.lib.app), in its ActionBarSherlock variant; no package
 * registry serves that library. It has only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A SherlockFragmentActivity whose content sits under a {@link SlidingMenu}. The content is set
 * with {@link #setContentView(int)} and the menu with {@link #setBehindContentView(int)}, both in
 * onCreate. Back closes the menu while it shows.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
    private SlidingMenu mSlidingMenu;
    /** Whether the menu also covers the action bar. */
    private boolean mSlidingActionBarEnabled = true;
    private boolean mContentSet;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mContentSet = true;
        attachSlidingMenu();
    }

    /** Inflates the menu's layout; its views can then be found from the activity. */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    /** With true the menu covers the whole window, action bar included; else only the content. */
    public void setSlidingActionBarEnabled(boolean enabled) {
        mSlidingActionBarEnabled = enabled;
        if (mContentSet) {
            attachSlidingMenu();
        }
    }

    /** Opens the menu if it is hidden, else closes it. */
    public void toggle() {
        getSlidingMenu().toggle();
    }

    private void attachSlidingMenu() {
        ViewGroup parent = (ViewGroup) (mSlidingActionBarEnabled ? getWindow().getDecorView()
                : findViewById(android.R.id.content));
        getSlidingMenu().attachTo(parent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
            toggle();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
