package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps the fragment and passes the stop button click to it.
 */
final class BracketingFragmentLambda3ClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingFragmentLambda3ClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onLiveViewButtonClick(view);
    }
}
