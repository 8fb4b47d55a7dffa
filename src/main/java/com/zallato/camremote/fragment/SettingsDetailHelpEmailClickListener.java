/*
 * Routes a view click to SettingsDetailFragment.onHelpEmailClick with the clicked view; the target
 * is kept as Object and cast to that fragment on each click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class SettingsDetailHelpEmailClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((SettingsDetailFragment) this.target).onHelpEmailClick(view);
    }

    public SettingsDetailHelpEmailClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
