/*
 * Routes a view click to SettingsDetailFragment.onHelpCaseAirClick with the clicked view; a target
 * that is not a SettingsDetailFragment throws ClassCastException when the first click arrives.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class SettingsDetailHelpCaseAirClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((SettingsDetailFragment) this.target).onHelpCaseAirClick(view);
    }

    public SettingsDetailHelpCaseAirClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
