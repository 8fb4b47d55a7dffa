/*
 * Routes a view click to FeaturesFragment.onFeatureButtonClick with the clicked view; the Object
 * target is cast to FeaturesFragment on each click, not at construction.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class FeaturesButtonClickListener implements View.OnClickListener {
    private final Object target;

    private final void invoke(View view) {
        ((FeaturesFragment) this.target).onFeatureButtonClick(view);
    }

    public FeaturesButtonClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
