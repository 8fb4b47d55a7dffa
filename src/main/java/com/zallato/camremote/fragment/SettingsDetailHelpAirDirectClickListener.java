/*
 * Routes a view click to SettingsDetailFragment.onHelpAirDirectClick with the clicked view; the
 * Object target is cast to SettingsDetailFragment on each click, not at construction.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class SettingsDetailHelpAirDirectClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((SettingsDetailFragment) this.target).onHelpAirDirectClick(view);
    }

    public SettingsDetailHelpAirDirectClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
