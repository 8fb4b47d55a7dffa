/*
 * Passes clicks to the static FeaturesFragment.onLeftButtonClick, handing over the target cast to
 * MainActivity and the clicked view; the stored target must be a MainActivity, or the cast throws
 * ClassCastException on click.
 */
package com.zallato.camremote.fragment;

import android.view.View;

import com.zallato.camremote.MainActivity;

final class FeaturesLeftClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        FeaturesFragment.onLeftButtonClick(((MainActivity)this.target), view);
    }

    public FeaturesLeftClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
