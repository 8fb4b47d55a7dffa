package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Forwards view clicks to SettingsDetailFragment. The target must be a SettingsDetailFragment, or
 * the first click throws.
 */
final class SettingsDetailClickListener3 implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((SettingsDetailFragment) this.target).onHelpAirDirectClick(view);
    }

    public SettingsDetailClickListener3(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
