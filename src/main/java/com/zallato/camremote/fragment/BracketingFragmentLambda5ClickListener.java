package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps the fragment and passes the increase click to it.
 */
final class BracketingFragmentLambda5ClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingFragmentLambda5ClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onLiveViewButtonClick(view);
    }
}
