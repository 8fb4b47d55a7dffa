package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Keeps the fragment and passes the decrease click to it.
 */
final class BracketingFragmentLambda4ClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingFragmentLambda4ClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.captureButtonClick();
    }
}
