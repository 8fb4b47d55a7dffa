/*
 * Forwards checked-state changes of a CompoundButton to SettingsListFragment.onImagePushChecked
 * with the button and its new state; Android also fires this when code changes the state through
 * setChecked, not only on taps.
 */
package com.zallato.camremote.fragment;

import android.widget.CompoundButton;

final class SettingsListImagePushCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final Object target;

    private final void invoke(CompoundButton button, boolean isChecked) {
        ((SettingsListFragment) this.target).onImagePushChecked(button, isChecked);
    }

    public SettingsListImagePushCheckedListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.invoke(button, isChecked);
    }
}
