/*
 * Passes each click and its view to the held fragment's onLiveViewButtonClick, so the fragment
 * receives the exact view that was tapped.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class BracketingLiveViewClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingLiveViewClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onLiveViewButtonClick(view);
    }
}
