/*
 * Forwards a click and its view to onLiveViewButtonClick on the held BracketingFragment, the same
 * target BracketingLiveViewClickListener calls.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class BracketingLiveViewClickListenerAlt implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingLiveViewClickListenerAlt(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onLiveViewButtonClick(view);
    }
}
