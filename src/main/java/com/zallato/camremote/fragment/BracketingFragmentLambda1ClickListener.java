package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps the fragment and passes the start button click to it.
 */
final class BracketingFragmentLambda1ClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingFragmentLambda1ClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBackButtonClick(view);
    }
}
