/*
 * Routes a view click to SettingsDetailFragment.onHelpWebsiteClick with the clicked view; the
 * Object target is cast to SettingsDetailFragment on every click rather than typed at
 * construction.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class SettingsDetailHelpWebsiteClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((SettingsDetailFragment) this.target).onHelpWebsiteClick(view);
    }

    public SettingsDetailHelpWebsiteClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
